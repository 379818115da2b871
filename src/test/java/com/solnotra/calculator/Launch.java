package com.solnotra.calculator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs MainActivity under Robolectric as the host does, presses the views or menu items
 * whose ids the property press names, in order, and prints the display after each press and the
 * address of any activity that the app asks the host to open. The property clip, if given, is put
 * on the clipboard first. Not part of the default test run:
 * mvn -q test -Dtest=Launch -Dpress="button2 buttonadd button3 buttonequals"
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test
  public void run() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    if (System.getProperty("clip") != null) {
      ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
      clipboard.setPrimaryClip(ClipData.newPlainText("clip", System.getProperty("clip")));
    }
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    Button result = activity.findViewById(R.id.result);
    for (String name : System.getProperty("press", "").trim().split("\\s+")) {
      int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
      View view = activity.findViewById(id);
      if (view != null) {
        view.performClick();
      } else {
        toolbar.showOverflowMenu();
        shadowOf(getMainLooper()).idle();
        toolbar.getMenu().performIdentifierAction(id, 0);
      }
      shadowOf(getMainLooper()).idle();
      System.out.println("[" + name + "]\n" + result.getText());
      Intent opened = shadowOf(activity).getNextStartedActivity();
      if (opened != null) System.out.println("opens " + opened.getData());
    }
  }
}
