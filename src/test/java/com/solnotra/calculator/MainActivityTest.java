package com.solnotra.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
  private static final int[] CONSTANTS = {R.id.button_avogadro, R.id.button_atomic_mass,
      R.id.button_electron_mass, R.id.button_proton_mass, R.id.button_speed_of_light};
  private MainActivity activity;

  @Before
  public void start() {
    activity = Robolectric.setupActivity(MainActivity.class);
  }

  private String display() {
    return ((Button) activity.findViewById(R.id.result)).getText().toString();
  }

  @Test
  public void startsWithToolbarAsActionBarZeroAndConstantsHidden() {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    assertNotNull(toolbar.getMenu().findItem(R.id.fractional_digits_10));
    assertEquals("0", display());
    for (int id : CONSTANTS) assertEquals(View.GONE, activity.findViewById(id).getVisibility());
  }
}
