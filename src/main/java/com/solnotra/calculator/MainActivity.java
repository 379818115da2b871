package com.solnotra.calculator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MainActivity extends AppCompatActivity {
  /**
   * currentInput starts as "0". An empty leftOperand or pendingOperator means no operation is
   * waiting.
   */
  String currentInput = "0";
  String displayText = "0";
  String leftOperand = "";
  String expressionLine = "";
  String pendingOperator = "";
  /**
   * Number of fractional digits used for division and square roots. It is set by the menu and
   * raised by the constant buttons.
   */
  private int precision = 10;
  private Button resultView;
  private Button avogadroButton;
  private Button atomicMassButton;
  private Button electronMassButton;
  private Button protonMassButton;
  private Button speedOfLightButton;

  boolean constantsVisible = false;

  /**
   * Square root by Newton's iteration, guess = (number / guess + guess) / 2, starting from number
   * / 2. For 49 the guesses run 24.5, 13.25, 8.47… and settle at 7. Callers must pass a positive
   * number.
   */
  private BigDecimal sqrt(BigDecimal number) {
    BigDecimal two = new BigDecimal("2");
    // A zero number makes this first guess zero, and the division inside the loop would then throw
    // ArithmeticException.
    BigDecimal guess = number.divide(two, precision + 10, BigDecimal.ROUND_HALF_UP);

    // The guesses first halve from number / 2 until they near the root, so the loop count grows
    // with the number's digits as well as with precision.
    int maxNoOfIterations = precision + 10 + 2 * (number.precision() + number.scale());

    boolean evaluating = true;
    int i = 0;
    while (evaluating && (i < maxNoOfIterations)) {
      BigDecimal newGuess;
      newGuess = number.divide(guess, precision + 10, BigDecimal.ROUND_HALF_UP);
      newGuess = newGuess.add(guess);
      newGuess = newGuess.divide(two, precision + 10, BigDecimal.ROUND_HALF_UP);
      // Every guess comes from divide with scale precision + 10. That makes equals, which also
      // compares scale, a plain value check here. The loop has converged once two successive
      // guesses are identical.
      if (newGuess.equals(guess)) {
        evaluating = false;
      }
      guess = newGuess;
      i++;
    }
    // We MUST round the result in order to get rid of the "red herring", i.e. the trail
    BigDecimal result = guess.setScale(precision, RoundingMode.HALF_UP);
    // If the result is an integral (e.g. 7.00000...), then we strip the trailing zeroes (e.g. result is now 7)
    String tempString = result.toPlainString();
    if (tempString.contains(".")) {
      int dotIndex = tempString.indexOf(".");
      String fractional = tempString.substring(dotIndex + 1);
      // Only an all-zero fraction is stripped. So 49 yields "7", while non-integral roots keep
      // exactly precision digits, trailing zeros included.
      if (!fractional.matches(".*[1-9].*")) {
        result = result.stripTrailingZeros();
      }
    }
    return result;
  }

  String groupDigits(String numberString) {
    StringBuilder modifiedString = new StringBuilder("");
    int digitsGroupedYet = 0;
    for (int i = numberString.length() - 1; i >= 0; i--) {
      modifiedString.insert(0, numberString.charAt(i));
      digitsGroupedYet++;
      if (numberString.charAt(i) == '.') {
        digitsGroupedYet = 0;
        continue;
      }
      // Spaces go every three characters counting from the right end, and again from the right end
      // of the integer part. None goes before the first character, after a minus sign or straight
      // after the dot, so "1234567.1234" becomes "1 234 567.1 234".
      if ((digitsGroupedYet == 3) && (i != 0) && (numberString.charAt(i - 1) != '.')
              && (numberString.charAt(i - 1) != '-')) {
        modifiedString.insert(0, " ");
        digitsGroupedYet = 0;
      }
    }
    return modifiedString.toString();
  }

  /**
   * Operands must be strings BigDecimal can parse. +, - and x are exact. Division is rounded
   * half-up to precision fractional digits and then stripped of trailing zeros, so 10 / 4 gives
   * "2.5" and 1 / 3 at precision 10 gives "0.3333333333". Any other operator returns "", which
   * button_equals_clicked treats as nothing to do.
   */
  public String applyOperation(String operandA, String operandB, String operation) {
    BigDecimal A = new BigDecimal(operandA);
    BigDecimal B = new BigDecimal(operandB);
    BigDecimal result;

    switch (operation) {
      case "+":
        result = A.add(B);
        return new String(result.toPlainString());
      case "-":
        result = A.subtract(B);
        return new String(result.toPlainString());
      case "x":
        result = A.multiply(B);
        return new String(result.toPlainString());
      case "/":
        // If B = 0 then return A as the result - an illegal true result
        // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero here, which equals
        // would not do.
        if (B.compareTo(BigDecimal.ZERO) == 0) {
          return new String(A.toPlainString());
        }
        BigDecimal quotient = A.divide(B, precision,
                BigDecimal.ROUND_HALF_UP);
        quotient = quotient.stripTrailingZeros();
        return new String(quotient.toPlainString());
      case "^":
        BigDecimal power;
        try {
          // intValueExact throws when B has a nonzero fraction or exceeds the int range. pow
          // throws for exponents outside 0 to 999999999, so negative exponents also fall back to
          // returning A.
          power = A.pow(B.intValueExact());
        } catch (Exception e) {
          // If B is not an integer, then return A as the result - an illegal true result
          return new String(A.toPlainString());
        }
        return new String(power.toPlainString());
    }
    return "";
  }

  /**
   * The display holds up to three lines: the left operand with the operator, the expression line,
   * and the current input, each grouped by groupDigits.
   */
  public void updateDisplay() {
    displayText = "";
    if (!leftOperand.equalsIgnoreCase(""))
      displayText = groupDigits(leftOperand);
    if (!(pendingOperator.equalsIgnoreCase("")))
      displayText += (pendingOperator + "\n");
    if (!expressionLine.equalsIgnoreCase("")) {
      displayText += groupDigits(expressionLine);
      displayText += "\n";
    }
    displayText += groupDigits(currentInput);
    resultView.setText(displayText);
  }

  /**
   * Pressing 0 on a lone "0" changes nothing, so input never starts with "00".
   */
  public void button_0_clicked(View view) {
    if (!currentInput.equalsIgnoreCase("0"))
      currentInput = currentInput.concat("0");
    updateDisplay();
  }

  /**
   * A lone "0" is replaced rather than extended, so typing 1 gives "1", not "01".
   */
  public void button_1_clicked(View view) {
    if (currentInput.equalsIgnoreCase("0")) currentInput = "1";
    else currentInput = currentInput.concat("1");
    updateDisplay();
  }

  public void button_2_clicked(View view) {
    if (currentInput.equalsIgnoreCase("0")) currentInput = "2";
    else currentInput = currentInput.concat("2");
    updateDisplay();
  }

  public void button_3_clicked(View view) {
    if (currentInput.equalsIgnoreCase("0")) currentInput = "3";
    else currentInput = currentInput.concat("3");
    updateDisplay();
  }

  public void button_4_clicked(View view) {
    if (currentInput.equalsIgnoreCase("0")) currentInput = "4";
    else currentInput = currentInput.concat("4");
    updateDisplay();
  }

  public void button_5_clicked(View view) {
    if (currentInput.equalsIgnoreCase("0")) currentInput = "5";
    else currentInput = currentInput.concat("5");
    updateDisplay();
  }

  public void button_6_clicked(View view) {
    if (currentInput.equalsIgnoreCase("0")) currentInput = "6";
    else currentInput = currentInput.concat("6");
    updateDisplay();
  }

  public void button_7_clicked(View view) {
    if (currentInput.equalsIgnoreCase("0")) currentInput = "7";
    else currentInput = currentInput.concat("7");
    updateDisplay();
  }

  public void button_8_clicked(View view) {
    if (currentInput.equalsIgnoreCase("0")) currentInput = "8";
    else currentInput = currentInput.concat("8");
    updateDisplay();
  }

  public void button_9_clicked(View view) {
    if (currentInput.equalsIgnoreCase("0")) currentInput = "9";
    else currentInput = currentInput.concat("9");
    updateDisplay();
  }

  public void button_AC_clicked(View view) {
    leftOperand = "";
    expressionLine = "";
    pendingOperator = "";
    currentInput = "0";
    updateDisplay();
  }

  public void button_DEL_clicked(View view) {
    // A sign alone is no number, so "-5" goes straight to "0".
    if (currentInput.replace("-", "").length() > 1) {
      String reducedCurrentValue = currentInput.substring(0, currentInput.length() - 1);
      currentInput = new String(reducedCurrentValue);
      updateDisplay();
    }
    else {
      if (currentInput.equalsIgnoreCase("0")) return;
      currentInput = new String("0");
      updateDisplay();
    }
  }

  /**
   * Any pending operation is evaluated before the new one is stored, so there is no precedence: 2
   * + 3 x 4 = gives 20, not 14.
   */
  public void button_add_clicked(View view) {
    String result;
    if (!pendingOperator.equalsIgnoreCase("")) {
      result = applyOperation(leftOperand, currentInput, pendingOperator);
      leftOperand = new String(result);
    }
    else
      leftOperand = new String(currentInput);
    expressionLine = "";
    pendingOperator = "+";
    currentInput = "0";
    updateDisplay();
  }

  public void button_times_clicked(View view) {
    String result;
    if (!pendingOperator.equalsIgnoreCase("")) {
      result = applyOperation(leftOperand, currentInput, pendingOperator);
      leftOperand = new String(result);
    }
    else
      leftOperand = new String(currentInput);
    expressionLine = "";
    pendingOperator = "x";
    currentInput = "0";
    updateDisplay();
  }

  /**
   * While "^" is pending the exponent must stay integral for intValueExact, so no point may be
   * typed.
   */
  public void button_dot_clicked(View view) {
    if (!currentInput.contains(".") && !pendingOperator.equalsIgnoreCase("^"))
      currentInput = currentInput.concat(".");
    updateDisplay();
  }

  public void button_divide_clicked(View view) {
    String result;
    if (!pendingOperator.equalsIgnoreCase("")) {
      result = applyOperation(leftOperand, currentInput, pendingOperator);
      leftOperand = new String(result);
    }
    else
      leftOperand = new String(currentInput);
    expressionLine = "";
    pendingOperator = "/";
    currentInput = "0";
    updateDisplay();
  }

  public void button_equals_clicked(View view) {
    // If there's not a pending operation then nothing further to be done
    if (pendingOperator.equalsIgnoreCase("")) return;
    String result = applyOperation(leftOperand, currentInput, pendingOperator);
    // If the result is an empty string then an error has occurred, so nothing will be changed
    if (result.equalsIgnoreCase("")) return;
    leftOperand = "";
    expressionLine = "";
    currentInput = new String(result);
    pendingOperator = "";
    updateDisplay();
  }

  public void button_minus_clicked(View view) {
    String result;
    if (!pendingOperator.equalsIgnoreCase("")) {
      result = applyOperation(leftOperand, currentInput, pendingOperator);
      leftOperand = new String(result);
    }
    else
      leftOperand = new String(currentInput);
    expressionLine = "";
    pendingOperator = "-";
    currentInput = "0";
    updateDisplay();
  }

  /**
   * Only digits and the first '.' survive, so "-1,234.5" pastes as "1234.5" and a minus sign is
   * never carried over. An empty result or a lone point falls back to "0". A clip that holds no
   * text, such as a link, is read as its text form.
   */
  public void button_paste_clicked(View view) {
    ClipboardManager clipboard = (ClipboardManager)
            getSystemService(Context.CLIPBOARD_SERVICE);

    if (clipboard.hasPrimaryClip()) {
      ClipData cd = clipboard.getPrimaryClip();
      ClipData.Item item = cd.getItemAt(0);
      String clip = item.coerceToText(this).toString();
      String modifiedClip = new String(clip);
      char[] charArray = modifiedClip.toCharArray();
      StringBuilder builderClip = new StringBuilder();
      for (char c : charArray) {
        if (Character.isDigit(c))
          builderClip.append(c);
        if ((c == '.') && (!builderClip.toString().contains(".")))
          builderClip.append(c);
      }
      modifiedClip = new String(builderClip);
      currentInput = modifiedClip;
      // Nothing numeric was pasted
      if (currentInput.isEmpty() || currentInput.equals("."))
        currentInput = new String("0");
      // If there's a "." and we are in exponentiation operation, then set
      // the number to be pasted as 0 - because of illegal operation
      if (currentInput.contains(".") && pendingOperator.equalsIgnoreCase("^"))
        currentInput = new String("0");
      updateDisplay();
    }
  }

  /**
   * The copied text is the whole display, grouping spaces and operator lines included. Pasting it
   * back keeps only the digits, so a display of "5+" over "3" pastes as "53".
   */
  public void button_copy_clicked(View view) {
    ClipboardManager clipboard = (ClipboardManager)
            getSystemService(Context.CLIPBOARD_SERVICE);
    CharSequence cs = resultView.getText();
    ClipData clip = ClipData.newPlainText("label", cs);
    clipboard.setPrimaryClip(clip);
  }

  /**
   * Zero and negative inputs are ignored. Zero would stop sqrt with a division by zero, and
   * negatives have no real root.
   */
  public void button_sqrt_clicked(View view) {
    BigDecimal number = new BigDecimal(currentInput);
    // Return if it is a negative number or 0 because of error
    if (number.compareTo(BigDecimal.ZERO) < 0) return;
    if (number.compareTo(BigDecimal.ZERO) == 0) return;
    leftOperand = currentInput;
    expressionLine = "";
    number = sqrt(new BigDecimal(leftOperand));
    currentInput = new String(number.toPlainString());
    leftOperand = "";
    pendingOperator = "";
    updateDisplay();
  }

  public void button_power_clicked(View view) {
    String result;
    if (!pendingOperator.equalsIgnoreCase("")) {
      result = applyOperation(leftOperand, currentInput, pendingOperator);
      leftOperand = new String(result);
    }
    else
      leftOperand = new String(currentInput);
    expressionLine = "";
    pendingOperator = "^";
    currentInput = "0";
    updateDisplay();
  }

  /**
   * Toggles a leading minus sign: "-5" becomes "5" and "5" becomes "-5". currentInput must hold at
   * least one character.
   */
  public void button_plusminus_clicked(View view) {
    String newString;
    if (currentInput.substring(0, 1).equalsIgnoreCase("-")) {
      newString = currentInput.substring(1, currentInput.length());
    }
    else
      newString = "-" + currentInput;
    currentInput = newString;
    updateDisplay();
  }

  public void button_avogadro_clicked(View view) {
    // If an exponentiation operation is pending then currentInput cannot have decimal point
    if (pendingOperator.equalsIgnoreCase("^")) return;
    currentInput = new String("602214085700000000000000");
    // We want perhaps a precision of 50 fractional digits
    if (precision < 50) precision = 50;
    updateDisplay();
  }

  public void button_atomic_mass_clicked(View view) {
    // If an exponentiation operation is pending then currentInput cannot have decimal point
    if (pendingOperator.equalsIgnoreCase("^")) return;
    currentInput = new String("0.000000000000000000000000001660539040");
    // We want perhaps a precision of 50 fractional digits
    if (precision < 50) precision = 50;
    updateDisplay();
  }

  public void button_proton_mass_clicked(View view) {
    // If an exponentiation operation is pending then currentInput cannot have decimal point
    if (pendingOperator.equalsIgnoreCase("^")) return;
    currentInput = new String("0.000000000000000000000000001672621898");
    // We want perhaps a precision of 50 fractional digits
    if (precision < 50) precision = 50;
    updateDisplay();
  }

  public void button_electron_mass_clicked(View view) {
    // If an exponentiation operation is pending then currentInput cannot have decimal point
    if (pendingOperator.equalsIgnoreCase("^")) return;
    currentInput = new String("0.000000000000000000000000000000910938356");
    // We want perhaps a precision of 50 fractional digits
    if (precision < 50) precision = 50;
    updateDisplay();
  }

  public void button_speed_of_light_clicked(View view) {
    // If an exponentiation operation is pending then currentInput cannot have decimal point
    if (pendingOperator.equalsIgnoreCase("^")) return;
    currentInput = new String("299792458");
    // We want perhaps a precision of 50 fractional digits
    if (precision < 50) precision = 50;
    updateDisplay();
  }

  public void button_pi_clicked(View view) {
    // If an exponentiation operation is pending then currentInput cannot have decimal point
    if (pendingOperator.equalsIgnoreCase("^")) return;
    // Set to exactly 100, matching the 100 fractional digits of the value below, even when a
    // higher precision was chosen.
    precision = 100;
    currentInput = new String("3.1415926535897932384626433832795028841971693993751058209749445923078164062862089986280348253421170679");
    updateDisplay();
  }

  /**
   * constantsVisible must mirror the visibility of the five constant buttons, since each press
   * flips both.
   */
  public void button_constants_clicked(View view) {
    if (constantsVisible) {
      avogadroButton.setVisibility(View.GONE);
      atomicMassButton.setVisibility(View.GONE);
      electronMassButton.setVisibility(View.GONE);
      protonMassButton.setVisibility(View.GONE);
      speedOfLightButton.setVisibility(View.GONE);
      constantsVisible = false;
    }
    else {
      avogadroButton.setVisibility(View.VISIBLE);
      atomicMassButton.setVisibility(View.VISIBLE);
      electronMassButton.setVisibility(View.VISIBLE);
      protonMassButton.setVisibility(View.VISIBLE);
      speedOfLightButton.setVisibility(View.VISIBLE);
      constantsVisible = true;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });

    BaseAdView adView = new AdView(this);
    adView.setAdSize(AdSize.BANNER);
    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

    AdView mAdView = findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    Toolbar myToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(myToolbar);

    resultView = findViewById(R.id.result);

    Button button0 = findViewById(R.id.button0);
    Button button1 = findViewById(R.id.button1);
    Button button2 = findViewById(R.id.button2);
    Button button3 = findViewById(R.id.button3);
    Button button4 = findViewById(R.id.button4);
    Button button5 = findViewById(R.id.button5);
    Button button6 = findViewById(R.id.button6);
    Button button7 = findViewById(R.id.button7);
    Button button8 = findViewById(R.id.button8);
    Button button9 = findViewById(R.id.button9);

    Button buttondot = findViewById(R.id.buttondot);
    Button buttonequals = findViewById(R.id.buttonequals);
    Button buttonAC = findViewById(R.id.buttonAC);
    Button buttonDEL = findViewById(R.id.buttonDEL);
    Button buttonmultiply = findViewById(R.id.buttonmultiply);
    Button buttondivide = findViewById(R.id.buttondivide);
    Button buttonadd = findViewById(R.id.buttonadd);
    Button buttonsubtract = findViewById(R.id.buttonsubtract);

    Button button_power = findViewById(R.id.button_power);

    avogadroButton = findViewById(R.id.button_avogadro);
    avogadroButton.setText(Html.fromHtml("N<sub>A</sub>"));

    atomicMassButton = findViewById(R.id.button_atomic_mass);
    atomicMassButton.setText(Html.fromHtml("m<sub>u</sub>"));

    electronMassButton = findViewById(R.id.button_electron_mass);
    electronMassButton.setText(Html.fromHtml("m<sub>e</sub>"));

    protonMassButton = findViewById(R.id.button_proton_mass);
    protonMassButton.setText(Html.fromHtml("m<sub>p</sub>"));

    speedOfLightButton = findViewById(R.id.button_speed_of_light);
    speedOfLightButton.setText(Html.fromHtml("c"));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    menu.getItem(1).setChecked(true);
    // The constant buttons start hidden once the menu is created, and the flag is reset to match.
    avogadroButton.setVisibility(View.GONE);
    atomicMassButton.setVisibility(View.GONE);
    electronMassButton.setVisibility(View.GONE);
    protonMassButton.setVisibility(View.GONE);
    speedOfLightButton.setVisibility(View.GONE);
    constantsVisible = false;
    return true;
  }

  public void onLinkToFullVersionClicked(View view) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.largenumbercalculatorfullversion"));
    startActivity(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    int id = item.getItemId();
    item.setChecked(true);

    if (id == R.id.fractional_digits_10) {
      precision = 10;
      return true;
    }
    if (id == R.id.fractional_digits_20) {
      precision = 20;
      return true;
    }
    if (id == R.id.fractional_digits_50) {
      precision = 50;
      return true;
    }
    if (id == R.id.fractional_digits_100) {
      precision = 100;
      return true;
    }
    if (id == R.id.fractional_digits_3000) {
      precision = 3000;
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Re-checks the menu item for the current precision each time the menu opens, because the
   * constant buttons change precision without going through the menu.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    int menuIdentifier;
    switch (precision) {
      case 10:
        menuIdentifier = R.id.fractional_digits_10;
        break;
      case 20:
        menuIdentifier = R.id.fractional_digits_20;
        break;
      case 50:
        menuIdentifier = R.id.fractional_digits_50;
        break;
      case 100:
        menuIdentifier = R.id.fractional_digits_100;
        break;
      case 3000:
        menuIdentifier = R.id.fractional_digits_3000;
        break;
      default:
        return true;
    }
    menu.findItem(menuIdentifier).setChecked(true);
    return true;
  }

  public void resultClicked(View view) {
    ClipboardManager clipboard = (ClipboardManager)
            getSystemService(Context.CLIPBOARD_SERVICE);
    CharSequence cs = resultView.getText();
    ClipData clip = ClipData.newPlainText("label", cs);
    clipboard.setPrimaryClip(clip);
  }
}
