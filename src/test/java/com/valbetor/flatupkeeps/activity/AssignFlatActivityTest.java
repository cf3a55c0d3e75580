/*
 * Robolectric tests that drive AssignFlatActivity against StubServer over real HTTP. The server
 * starts once for the class. Before each test, a signed-in session is seeded and the launcher
 * activity is started. Helpers click views, then sleep and idle the main looper until the server's
 * replies have been delivered. The tests cover list picking, validation toasts, the
 * pending-request path to NotAvailableActivity, and sign-out on back.
 */
package com.valbetor.flatupkeeps.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valbetor.flatupkeeps.R;
import com.valbetor.flatupkeeps.app.AppController;
import com.valbetor.flatupkeeps.helper.SQLiteHandler;
import com.valbetor.flatupkeeps.helper.SessionManager;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AssignFlatActivityTest {
    private static HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private AssignFlatActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // StubServer reads stubs/data.txt relative to the working directory, so the tests must run
        // from the project root.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // HelpAdminListAdapterTest binds the same port 8765, so this server must be stopped before
        // that test starts its own; a delay of 0 stops it at once.
        server.stop(0);
    }

    /** Stores a signed-in user, as the sign-in screen leaves it, then starts the launcher activity as the host finds it. */
    @Before
    public void launch() throws Exception {
        // commit writes synchronously, so the session is stored before the activity reads it on
        // create.
        context.getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(SessionManager.KEY_USER_ID, "7").putBoolean(SessionManager.KEY_IS_LOGGED_IN, true).commit();
        // Starting through the launch intent also checks that the manifest's launcher is
        // AssignFlatActivity; otherwise the cast fails.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so views are attached and isShown can
        // pass.
        activity = (AssignFlatActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    /** Idles the main looper until the replies from the server have arrived, for 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s bound. The sleep gives Volley's network thread time to
        // run, and idle runs the replies that are posted to the paused main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Checked again after the loop, so a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void typePincode(String pincode) {
        ((TextView) activity.findViewById(R.id.pincode)).setText(pincode);
    }

    private void clickAndWaitForToast(int id, String toast) throws InterruptedException {
        activity.findViewById(id).performClick();
        // ShadowToast keeps only the latest text, so the same message left over from an earlier
        // click would satisfy this at once.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void pick(int field, int position) throws InterruptedException {
        activity.findViewById(field).performClick();
        // Ready once the dialog tagged Players-22 exists and its list holds more than position
        // rows, meaning the server's reply has filled it.
        BooleanSupplier listed = () -> activity.getFragmentManager().findFragmentByTag("Players-22") != null
                && ((ListView) activity.getFragmentManager().findFragmentByTag("Players-22").getView()).getCount() > position;
        waitFor(listed);
        ((ListView) activity.getFragmentManager().findFragmentByTag("Players-22").getView()).performItemClick(null, position, 0);
        // Idles so the dialog's dismissal completes before the next pick or assertion.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launcherOpensTheForm() {
        assertTrue(activity.getApplication() instanceof AppController);
        assertTrue(activity.findViewById(R.id.pincode).isShown());
        assertTrue(activity.findViewById(R.id.btn_request).isShown());
    }

    @Test
    public void picksFromTheServerListsFillTheFormAndAPincodeEditClearsThem() throws Exception {
        typePincode("560001");
        pick(R.id.apartment_name, 1);
        pick(R.id.flat_number, 0);
        // Joins name, apartment id, flat number and flat id, so one assertion covers both picks:
        // apartment row 1 is Lake View Towers with id 2, and its flat row 0 is B-1 with id 201.
        assertEquals("Lake View Towers 2 B-1 201", text(R.id.apartment_name) + " " + text(R.id.apartment_id) + " "
                + text(R.id.flat_number) + " " + text(R.id.flat_id));

        // Changing the pincode must clear both picked names, because they belong to the old
        // pincode.
        typePincode("560002");
        assertEquals("", text(R.id.apartment_name) + text(R.id.flat_number));
    }

    @Test
    public void formChecksEmptyListsAndRefusedFlatsToast() throws Exception {
        // The order matters: empty pincode, then a five-digit one, whose toast is not the server's
        // "Nothing is listed" reply, then flat before apartment, then an incomplete form, then a
        // pincode with no rows, which shows the server's error_msg.
        clickAndWaitForToast(R.id.apartment_name, "Enter the value of pincode!");
        typePincode("56001");
        clickAndWaitForToast(R.id.apartment_name, "Invalid Pincode!");
        clickAndWaitForToast(R.id.flat_number, "Enter the above field first!");
        clickAndWaitForToast(R.id.btn_request, "Enter all the above fields!");
        typePincode("111111");
        clickAndWaitForToast(R.id.apartment_name, "Nothing is listed for 111111!");
        // Fills the fields directly with a flat id that data.txt lacks, so the POST reaches
        // /approval and comes back with No such flat!.
        activity.assignDropDownValue("1", "Green Park Residency", "APARTMENT");
        activity.assignDropDownValue("999", "Z-9", "FLAT_NUM");
        clickAndWaitForToast(R.id.btn_request, "No such flat!");
    }

    @Test
    public void requestForAPickedFlatOpensNotAvailable() throws Exception {
        typePincode("560001");
        pick(R.id.apartment_name, 0);
        pick(R.id.flat_number, 1);
        activity.findViewById(R.id.btn_request).performClick();
        // The activity finishes once the approval succeeds; PENDING then holds user 7 from the
        // seeded session and flat 102, flat row 1 of the first apartment.
        waitFor(activity::isFinishing);
        assertTrue(StubServer.PENDING.contains("7:102"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so the test builds
        // NotAvailableActivity from that intent to check the msg it passes.
        Activity notAvailable = Robolectric.buildActivity(NotAvailableActivity.class, next).setup().get();
        assertEquals(NotAvailableActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your request is pending with your Admin.Connect with Him",
                ((TextView) notAvailable.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void backLogsOut() {
        // A user row must exist first, so that the count of 0 afterwards proves back emptied the
        // table.
        new SQLiteHandler(context).getWritableDatabase().execSQL("INSERT INTO user (uid, name) VALUES ('7', 'Asha')");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The default is true, so a missing key also fails; back must write false.
        assertFalse(context.getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE).getBoolean(SessionManager.KEY_IS_LOGGED_IN, true));
        assertEquals(0, new SQLiteHandler(context).getReadableDatabase().rawQuery("SELECT * FROM user", null).getCount());
    }
}
