/*
 * Robolectric tests for MainActivity's two sides. Tapping a side that is not checked opens a
 * confirmation dialog, and accepting it moves the visible check mark to that side and writes
 * today's date in that side's text. Each test gets a fresh activity from the field initializers,
 * and the tap, press and assertShown helpers carry every interaction. Stored state is seeded or
 * checked by building a new activity, which reads preferences named after the app.
 */
package com.pelledex.t800.ruedas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the date text an accepted side should show, formatted in the default locale's date
     * style once per test instance.
     */
    private final String hoy = DateFormat.getDateInstance().format(new Date());
    private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private MainActivity activity = controller.get();

    /**
     * This returns the latest dialog Robolectric recorded, so null means the click opened none,
     * which tappingCheckedSideOpensNoDialog relies on.
     */
    private AlertDialog tap(int rota) {
        activity.findViewById(rota).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs any work the click posted before the asserts read the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShown(String fecha1, String fecha2, boolean check1) {
        assertEquals(fecha1, ((TextView) activity.findViewById(R.id.fecha1)).getText().toString());
        assertEquals(fecha2, ((TextView) activity.findViewById(R.id.fecha2)).getText().toString());
        // Exactly one mark is visible: check1 true shows the first side's mark and hides the
        // second's, and false does the reverse.
        assertEquals(check1 ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.check1).getVisibility());
        assertEquals(check1 ? View.INVISIBLE : View.VISIBLE, activity.findViewById(R.id.check2).getVisibility());
    }

    @Test
    public void firstStartChecksSecondSideWithNoDates() {
        assertShown("", "", false);
    }

    @Test
    public void acceptOnFirstSideMovesCheckAndStampsToday() {
        AlertDialog dialog = tap(R.id.rota1);
        assertEquals(activity.getString(R.string.marcar1), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertShown(hoy, "", true);
    }

    @Test
    public void acceptOnSecondSideMovesCheckBackAndKeepsFirstDate() {
        // commit writes at once, so the activity built next starts with Check1 true and Fecha1 set
        // to "ayer".
        activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putBoolean("Check1", true).putString("Fecha1", "ayer").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(tap(R.id.rota2), AlertDialog.BUTTON_POSITIVE);
        assertShown("ayer", hoy, false);
    }

    @Test
    public void cancelChangesNothingAndBackDoesNotClose() {
        AlertDialog dialog = tap(R.id.rota1);
        // Back must leave the dialog open, so only the negative button dismisses it here.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertShown("", "", false);
    }

    @Test
    public void tappingCheckedSideOpensNoDialog() {
        assertNull(tap(R.id.rota2));
    }

    @Test
    public void stateIsShownAgainAfterRestart() {
        // Three accepts alternate sides, so both dates end up as today and the check ends on the
        // first side.
        for (int rota : new int[] {R.id.rota1, R.id.rota2, R.id.rota1}) {
            press(tap(rota), AlertDialog.BUTTON_POSITIVE);
        }
        controller.pause().stop(); // the process may then be killed with no onDestroy
        // The new activity can show this state only if it was saved by onStop at the latest.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(hoy, hoy, true);
    }
}
