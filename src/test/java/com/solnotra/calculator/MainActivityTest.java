/*
 * Robolectric tests that drive MainActivity through its views and toolbar menu, then check the
 * result button's text, the clipboard and any started activity. Each test gets a fresh activity
 * and clipboard from start(). The press helper clicks views by id, display reads the result
 * button, openMenu readies the overflow menu and paste puts text on the clipboard before pressing
 * the paste button. The expected strings show digits grouped in threes, counted from the right on
 * each side of the point, and a pending operation shown as a first line above the current entry.
 */
package com.solnotra.calculator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Buttons that start hidden and that button_constants shows and hides together.
   */
  private static final int[] CONSTANTS = {R.id.button_avogadro, R.id.button_atomic_mass,
      R.id.button_electron_mass, R.id.button_proton_mass, R.id.button_speed_of_light};
  private MainActivity activity;
  private ClipboardManager clipboard;

  @Before
  public void start() {
    activity = Robolectric.setupActivity(MainActivity.class);
    clipboard = activity.getSystemService(ClipboardManager.class);
  }

  /**
   * Clicks each id in the order given; an id with no view in the layout makes findViewById return
   * null and the test fail.
   */
  private void press(int... ids) {
    for (int id : ids) activity.findViewById(id).performClick();
  }

  /**
   * The display is a Button, so clicking it (see copiesWholeDisplayFromButtonAndDisplay) copies
   * the display just as button_copy does.
   */
  private String display() {
    return ((Button) activity.findViewById(R.id.result)).getText().toString();
  }

  /** Opens the toolbar's overflow menu, as a user does before choosing an item. */
  private Menu openMenu() {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    toolbar.showOverflowMenu();
    // Idling the main looper lets the overflow menu finish showing before its items are read or
    // invoked.
    shadowOf(getMainLooper()).idle();
    return toolbar.getMenu();
  }

  private void paste(String text) {
    clipboard.setPrimaryClip(ClipData.newPlainText("test", text));
    press(R.id.button_paste);
  }

  @Test
  public void startsWithToolbarAsActionBarZeroAndConstantsHidden() {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    // A precision item on the toolbar's menu shows that the menu was inflated into the toolbar.
    assertNotNull(toolbar.getMenu().findItem(R.id.fractional_digits_10));
    assertEquals("0", display());
    for (int id : CONSTANTS) assertEquals(View.GONE, activity.findViewById(id).getVisibility());
  }

  @Test
  public void entersDigitsOnePointDeletesAndClears() {
    // The leading zeros are dropped, so the entry reads 1234567.
    press(R.id.button0, R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
        R.id.button5, R.id.button6, R.id.button7);
    assertEquals("1 234 567", display());
    // The second point is ignored and the trailing zero is kept.
    press(R.id.buttondot, R.id.button5, R.id.buttondot, R.id.button0);
    assertEquals("1 234 567.50", display());
    press(R.id.buttonDEL);
    assertEquals("1 234 567.5", display());
    press(R.id.buttonAC);
    assertEquals("0", display());
  }

  @Test
  public void chainsOperationsWithoutPrecedenceAndRoundsDivision() {
    // Operations run left to right, so (2+3)*4 gives 20 rather than 14.
    press(R.id.button2, R.id.buttonadd, R.id.button3, R.id.buttonmultiply, R.id.button4,
        R.id.buttonequals);
    assertEquals("20", display());
    // 20-19 leaves 1, and 1/3 is cut to ten fractional digits, the default precision.
    press(R.id.buttonsubtract, R.id.button1, R.id.button9, R.id.buttondivide, R.id.button3,
        R.id.buttonequals);
    assertEquals("0.3 333 333 333", display());
  }

  @Test
  public void raisesToWholePower() {
    // 2 to the 10th power is 1024.
    press(R.id.button2, R.id.button_power, R.id.button1, R.id.button0, R.id.buttonequals);
    assertEquals("1 024", display());
  }

  @Test
  public void takesSquareRootAtPrecision() {
    press(R.id.button2, R.id.button_sqrt);
    // sqrt(2) is 1.41421356237…, rounded to ten digits; an exact root such as sqrt(49) shows no
    // fractional part, and 1 followed by twenty zeros has the root 10^10.
    assertEquals("1.4 142 135 624", display());
    press(R.id.buttonAC, R.id.button4, R.id.button9, R.id.button_sqrt);
    assertEquals("7", display());
    press(R.id.buttonAC, R.id.button1);
    for (int i = 0; i < 20; i++) press(R.id.button0);
    press(R.id.button_sqrt);
    assertEquals("10 000 000 000", display());
  }

  @Test
  public void togglesSign() {
    press(R.id.button5, R.id.button_plusminus);
    assertEquals("-5", display());
    press(R.id.button_plusminus);
    assertEquals("5", display());
  }

  @Test
  public void showsEntersAndHidesConstants() {
    press(R.id.button_constants);
    for (int id : CONSTANTS) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    press(R.id.button_speed_of_light);
    assertEquals("299 792 458", display());
    press(R.id.button_constants);
    for (int id : CONSTANTS) assertEquals(View.GONE, activity.findViewById(id).getVisibility());
  }

  @Test
  public void menuSetsFractionalDigits() {
    assertTrue(openMenu().performIdentifierAction(R.id.fractional_digits_20, 0));
    press(R.id.button2, R.id.buttondivide, R.id.button3, R.id.buttonequals);
    // With twenty fractional digits, 2/3 ends in a rounded-up 7.
    assertEquals("0.66 666 666 666 666 666 667", display());
    assertTrue(openMenu().findItem(R.id.fractional_digits_20).isChecked());
  }

  @Test
  public void copiesWholeDisplayFromButtonAndDisplay() {
    press(R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.buttonadd, R.id.button_copy);
    // The copy holds both display lines: the pending "1 234+" and the current entry.
    assertEquals("1 234+\n0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    press(R.id.button5, R.id.result);
    assertEquals("1 234+\n5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void pastesDigitsAndFirstPointOnly() {
    // The minus sign and comma are dropped and only the first point is kept, which leaves 1234.56.
    paste("-1,234.5.6");
    assertEquals("1 234.56", display());
  }

  @Test
  public void fullVersionLinkOpensStorePage() {
    press(R.id.button_full_version);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("https://play.google.com/store/apps/details?id="
        + "com.example.largenumbercalculatorfullversion", intent.getData().toString());
  }

  @Test
  public void divisionByZeroLeavesLeftOperand() {
    // A divisor of "0.0" counts as zero, so equals leaves 7 on the display.
    press(R.id.button7, R.id.buttondivide, R.id.button0, R.id.buttondot, R.id.button0,
        R.id.buttonequals);
    assertEquals("7", display());
  }

  @Test
  public void exponentStaysWhole() {
    // In the exponent, the point and pi presses are ignored, and pasting 1.5 resets the entry to
    // 0; a negative exponent, -3, then leaves 2 after equals.
    press(R.id.button2, R.id.button_power, R.id.buttondot, R.id.button_pi, R.id.button3);
    assertEquals("2^\n3", display());
    paste("1.5");
    assertEquals("2^\n0", display());
    press(R.id.button3, R.id.button_plusminus, R.id.buttonequals);
    assertEquals("2", display());
  }

  @Test
  public void squareRootIgnoresZeroAndNegatives() {
    // The square root of 0 or of -4 leaves the display as it was.
    press(R.id.button_sqrt);
    assertEquals("0", display());
    press(R.id.button4, R.id.button_plusminus, R.id.button_sqrt);
    assertEquals("-4", display());
  }

  @Test
  public void equalsWithNothingPendingChangesNothing() {
    press(R.id.button5, R.id.buttonequals);
    assertEquals("5", display());
  }

  @Test
  public void checkedItemFollowsPrecisionRaisedByConstant() {
    // Entering Avogadro's constant raises the precision, so the 50-digit item becomes checked in
    // place of the 10-digit one.
    press(R.id.button_avogadro);
    Menu menu = openMenu();
    assertTrue(menu.findItem(R.id.fractional_digits_50).isChecked());
    assertFalse(menu.findItem(R.id.fractional_digits_10).isChecked());
  }

  @Test
  public void pasteWithNothingNumericGivesZero() {
    press(R.id.button5);
    paste("abc");
    assertEquals("0", display());
    paste(".");
    assertEquals("0", display());
    // A clip with a URI and no text still pastes its digits, here the 7 from "tel:7".
    clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("tel:7")));
    press(R.id.button_paste);
    assertEquals("7", display());
  }

  @Test
  public void resultsStayPlainDecimals() {
    // 0.0000001 plus nothing gives itself on equals, and a digit typed then extends that result
    // instead of switching to scientific notation.
    press(R.id.button0, R.id.buttondot, R.id.button0, R.id.button0, R.id.button0, R.id.button0,
        R.id.button0, R.id.button0, R.id.button1, R.id.buttonadd, R.id.buttonequals, R.id.button5);
    assertEquals("0.00 000 015", display());
    press(R.id.buttonAC, R.id.button1, R.id.button0, R.id.button0, R.id.button_sqrt);
    assertEquals("10", display());
    // Appending two zeros to the root 10 gives 1000, which the division keeps as a plain 1 000.
    press(R.id.button0, R.id.button0, R.id.buttondivide, R.id.button1, R.id.buttonequals);
    assertEquals("1 000", display());
  }

  @Test
  public void deleteDropsOneCharacter() {
    press(R.id.button1, R.id.button2, R.id.buttonDEL);
    assertEquals("1", display());
    press(R.id.buttonDEL);
    assertEquals("0", display());
    // Deleting from "-5" leaves 0 rather than a lone minus sign.
    press(R.id.button5, R.id.button_plusminus, R.id.buttonDEL);
    assertEquals("0", display());
  }
}
