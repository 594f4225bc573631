/*
 * Drives the first start step by step: it prints the disclaimer's texts and presses OK, finds the
 * open-playlist dialog by its "open_file" tag, fills it in and confirms it, then waits for the
 * countries adapter with LauncherTest.waitFor. The main looper is idled after every click so
 * posted work runs. Without the playlist property the field stays empty, OK only reopens the
 * dialog, and the wait ends in its 10-second "timed out" failure.
 */
package miroren.tvonline.tvplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as Android does: the manifest's application, then the
 * launcher. With -Dplaylist=URL it types the address into the open-playlist dialog and presses OK,
 * waits for the countries, prints the texts on the screen and saves target/launcher.png. Its name
 * keeps it out of the test suite; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        printTexts("Disclaimer", disclaimer.getWindow().getDecorView());
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("open_file");
        View dialogView = dialog.getDialog().getWindow().getDecorView();
        printTexts("Open playlist", dialogView);
        ((EditText) dialogView.findViewById(R.id.url_file)).setText(System.getProperty("playlist", ""));
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final ListView countries = (ListView) launcher.findViewById(R.id.countries);
        LauncherTest.waitFor(() -> countries.getAdapter() != null);
        View screen = launcher.getWindow().getDecorView();
        printTexts("Launcher", screen);

        // Native graphics mode makes drawing the decor view produce real pixels at the window's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
    }

    private static void printTexts(String title, View view) {
        System.out.println("== " + title);
        printTexts(view);
    }

    /**
     * Walks depth first in child order and prints every shown TextView that has text, which
     * includes buttons and the typed EditText, since both are TextViews.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
