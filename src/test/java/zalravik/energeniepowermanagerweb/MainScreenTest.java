package zalravik.energeniepowermanagerweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.internal.view.menu.MenuItemImpl;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  static final String START = "http://start.test/";

  static Application app() { return RuntimeEnvironment.getApplication(); }

  static void menu(Activity a, String title) {
    Menu m = shadowOf(a).getOptionsMenu();
    // Unlike DeviceTest.menu, this casts to the internal item class directly.
    for (int i = 0; i < m.size(); i++) if (m.getItem(i).getTitle().toString().equals(title)) ((MenuItemImpl) m.getItem(i)).invoke();
    Host.idle(20);
  }

  /** Answers the next dialog whose title or message holds the text: a list item (which >= 0) or a button. */
  static void reply(String text, int which) {
    Handler h = new Handler(Looper.getMainLooper());
    h.post(new Runnable() {
      int n;
      public void run() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ProgressDialog is an AlertDialog too and may be the latest dialog, so it is excluded.
        // Joining title and message lets the text match either.
        if (d instanceof AlertDialog a && !(d instanceof ProgressDialog) && a.isShowing()
            && (shadowOf(a).getTitle() + "|" + shadowOf(a).getMessage()).contains(text)) {
          // A non-negative value is a list position; the negative values are the
          // AlertDialog.BUTTON_* constants.
          if (which >= 0) shadowOf(a).clickOnItem(which); else a.getButton(which).performClick();
        } else if (++n < 10000) h.post(this);
      }
    });
  }

  static Intent next() { return shadowOf(app()).getNextStartedActivity(); }

  static <T extends Activity> T open(Class<T> cls) {
    Intent i = next();
    assertEquals(cls.getName(), i.getComponent().getClassName());
    T a = Robolectric.buildActivity(cls, i).setup().get();
    Host.idle(20);
    return a;
  }

  static boolean logged(String text) { return logs._logentries.getObject().containsValue(text); }

  static String lastUrl(main m) { return shadowOf(m._wv.getObject()).getLastLoadedUrl(); }

  static CharSequence notice(String extra) {
    // The app's status notification is read from id 1.
    return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1).extras.getCharSequence(extra);
  }

  static void network(String type, boolean up) {
    // The numeric type stays TYPE_WIFI; only the type name varies, so any difference in handling
    // comes from the name.
    NetworkInfo ni = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    // NetworkInfo has no setter for the type name.
    ReflectionHelpers.setField(ni, "mTypeName", type);
    app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ni));
    Host.idle(20);
  }

  static ShadowSmsManager.TextSmsParams sms() { return shadowOf(app().getSystemService(SmsManager.class)).getLastSentTextMessageParams(); }

  static void sql(String s) { starter._sql.ExecNonQuery(s); }

  static int count(String table) { return Integer.parseInt(starter._sql.ExecQuerySingleResult("SELECT count(*) FROM " + table)); }

  /**
   * Device bars are children of the scroll view's inner panel, not of the scroll view.
   */
  static ViewGroup bars(main m) { return (ViewGroup) m._sv.getPanel().getObject(); }

  static boolean shows(View v, String asset) throws Exception {
    // Compares pixels with the asset decoded afresh.
    return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(app().getAssets().open(asset)));
  }

  @Test
  public void startsAfterStarterWithNoticeLogAndMenu() throws Exception {
    main m = Host.start(false).get();
    ArrayList<String> events = new ArrayList<>();
    for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("B4A")) events.add(i.msg);
    // indexOf returns -1 for a missing line, which would pass this check, so the next line asserts
    // presence.
    assertTrue(events.indexOf("*** Service (starter) Create ***") < events.indexOf("** Activity (main) Create, isFirst = true **"));
    assertTrue(events.indexOf("*** Service (starter) Create ***") >= 0);
    assertEquals("Power Manager:", notice(Notification.EXTRA_TITLE).toString());
    assertEquals("Started OK", notice(Notification.EXTRA_TEXT).toString());
    assertTrue(logged("App has just been started."));
    Menu menu = shadowOf(m).getOptionsMenu();
    ArrayList<String> titles = new ArrayList<>();
    for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
    assertEquals(java.util.List.of("Sync", "Log", "Online settings", "About", "Add device", "GSM devices", "Exit"), titles);
    // the hidden database name: nothing opens, no bars, the prompt shows, even after the timer
    Host.idle(4100);
    Host.run();
    assertFalse(starter._sql.IsInitialized());
    assertEquals(0, bars(m).getChildCount());
    assertTrue(m._lblprompt.getVisible());
    assertNull(smservice.mostCurrent);
  }

  @Test
  public void syncReloadsStartPageAndGsmDevicesTogglesWeb() throws Exception {
    main m = Host.start(false).get();
    starter._starturl = START;
    // A different page is loaded first, so Sync is seen to return to the start page.
    m._wv.LoadUrl("http://start.test/other");
    m._wv.setVisible(false);
    menu(m, "Sync");
    assertTrue(m._wv.getVisible());
    assertEquals(START, lastUrl(m));
    assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    menu(m, "GSM devices");
    assertFalse(m._wv.getVisible());
    menu(m, "GSM devices");
    assertTrue(m._wv.getVisible());
  }

  @Test
  public void logScreenListsEntriesNewestFirst() throws Exception {
    main m = Host.start(false).get();
    others._logmessage(main.processBA, "one");
    others._logmessage(main.processBA, "two");
    menu(m, "Log");
    logs l = open(logs.class);
    android.widget.ListAdapter a = l._lvlog.getObject().getAdapter();
    // Two messages plus the startup entry give 3, newest first.
    assertEquals(3, a.getCount());
    assertEquals("two", a.getItem(0));
    assertEquals("one", a.getItem(1));
    assertEquals("App has just been started.", a.getItem(2));
    // The open list picks up new entries without being reopened.
    others._logmessage(main.processBA, "three");
    assertEquals("three", l._lvlog.getObject().getAdapter().getItem(0));
  }

  @Test
  public void onlineSettingsSavedAndRestored() throws Exception {
    ActivityController<main> c = Host.start(false);
    c.get()._lblprompt.getObject().performClick();
    assertEquals(settings.class.getName(), next().getComponent().getClassName());
    menu(c.get(), "Online settings");
    // main is paused before settings is built, as Android would do.
    c.pause();
    settings s = open(settings.class);
    // Surrounding spaces in the email are trimmed; the password is kept exactly, spaces and "="
    // included.
    s._txtemail.setText(" me@mail.test ");
    s._txtpassword.setText("p=ss word");
    s.findViewById(R.id.btnsave).performClick();
    assertEquals("me@mail.test", main._activity_email);
    assertEquals("p=ss word", main._activity_password);
    assertTrue(logged("Online settings saved."));
    assertTrue(s.isFinishing());
    String file = new String(java.nio.file.Files.readAllBytes(new java.io.File(app().getFilesDir(), "settings.txt").toPath()), "UTF-8");
    // The password is not in settings.txt as plain text.
    assertFalse(file.contains("ss word"));
    // A fresh process reads both values back from the file.
    main m = Host.start(false).get();
    assertEquals("me@mail.test", main._activity_email);
    assertEquals("p=ss word", main._activity_password);
    menu(m, "Online settings");
    s = open(settings.class);
    assertEquals("me@mail.test", s._txtemail.getText());
    assertEquals("p=ss word", s._txtpassword.getText());
  }

  @Test
  public void aboutShowsNameAndVersion() throws Exception {
    menu(Host.start(false).get(), "About");
    assertEquals("Power Manager\nVersion 1.0", open(about.class)._label1.getText());
  }

  @Test
  public void addDeviceGsmEntryNeedsTelephony() throws Exception {
    main m = Host.start(false).get();
    // Queued before the menu call because the chooser blocks. Without the telephony feature, item
    // 0 only reports that GSM is unsupported and starts nothing.
    reply("Choose device to be added:", 0);
    menu(m, "Add device");
    assertEquals("EG-SMS is not supported on this Android", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    assertNull(next());
    shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    reply("Choose device to be added:", 0);
    menu(m, "Add device");
    assertEquals("EG-SMS (GSM controlled device)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    // "-1" is the selected device while a new one is being added.
    assertEquals("-1", main._selecteddevice);
    assertEquals("Add GSM device", open(gsmdevice.class).getTitle().toString());
  }

  @Test
  public void addWifiDeviceThroughWizard() throws Exception {
    main m = Host.start(false).get();
    starter._starturl = START;
    PackageInfo pi = new PackageInfo();
    pi.packageName = "energenie.setup";
    shadowOf(app().getPackageManager()).installPackage(pi);
    main._activity_email = "me@mail.test";
    main._activity_password = "a b&c";
    // RESULT_OK and 1 (RESULT_FIRST_USER) both end on the start page; only RESULT_OK raises the
    // "New EG-PM1W device:" dialog.
    for (int result : new int[] {Activity.RESULT_OK, 1}) {
      reply("Choose device to be added:", 1);
      reply("tap OK for setting up", AlertDialog.BUTTON_POSITIVE);
      menu(m, "Add device");
      ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
      assertEquals("energenie.setup/energenie.setup.NetworkSelector", r.intent.getComponent().flattenToString());
      assertEquals("me@mail.test", r.intent.getStringExtra("login"));
      // The password goes URL-encoded, then Base64: "a b&c" becomes "a+b%26c", then
      // "YStiJTI2Yw==".
      assertEquals(Base64.getEncoder().encodeToString(URLEncoder.encode("a b&c", "UTF-8").getBytes("UTF-8")), r.intent.getStringExtra("password"));
      m._wv.LoadUrl("http://start.test/other");
      if (result == Activity.RESULT_OK) reply("New EG-PM1W device:", AlertDialog.BUTTON_POSITIVE);
      // registerCode "3" is the case expected to be reported as already registered.
      shadowOf(m).receiveResult(r.intent, result, new Intent().putExtra("registerCode", "3"));
      Host.idle(50);
      assertEquals(START, lastUrl(m));
    }
    assertTrue(ShadowToast.showedToast("Syncronization after Energenie Wizard..."));
    assertTrue(ShadowToast.showedToast("Warning: device is already registered."));
    assertTrue(logged("New EG-PM1W device: Warning: device is already registered."));
  }

  @Test
  public void addWifiDeviceWithoutWizard() throws Exception {
    main m = Host.start(false).get();
    reply("Choose device to be added:", 1);
    reply("App from Play Market:", AlertDialog.BUTTON_POSITIVE);
    menu(m, "Add device");
    // Accepting opens the store page for the setup app.
    Intent store = next();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=energenie.setup", store.getDataString());
    reply("Choose device to be added:", 1);
    reply("App from Play Market:", AlertDialog.BUTTON_NEGATIVE);
    // Declining the store leads to manual Wi-Fi setup, which opens the system Wi-Fi settings and
    // starts serv.
    reply("connect to the WiFi network of the device manually", AlertDialog.BUTTON_POSITIVE);
    menu(m, "Add device");
    assertEquals("android.settings.WIFI_SETTINGS", next().getAction());
    assertTrue(ShadowToast.showedToast("Select and connect to the network of your WiFi device"));
    Host.run();
    assertNotNull(serv.mostCurrent);
    // A MOBILE connection is ignored; only WIFI is logged, and after that serv stops.
    network("MOBILE", true);
    assertFalse(logged("Connected to a WiFi network."));
    network("WIFI", true);
    assertTrue(logged("Connected to a WiFi network."));
    Host.run();
    assertNull(serv.mostCurrent);
  }

  @Test
  public void exitStopsServicesSavesAndFinishes() throws Exception {
    main m = Host.start(true).get();
    // A GSM device with a phone number makes smservice start once the timer fires.
    sql("INSERT INTO devices(id, name, type, tel) VALUES('7', 'Alpha', '11', '123')");
    Host.idle(4100);
    Host.run();
    assertNotNull(smservice.mostCurrent);
    main._activity_email = "me@mail.test";
    main._activity_password = "secret";
    // With _resetsettings set, Exit clears the stored password but keeps the email, as the asserts
    // after the restart show.
    settings._resetsettings = true;
    menu(m, "Exit");
    assertTrue(m.isFinishing());
    Host.run();
    assertNull(smservice.mostCurrent);
    Host.start(false);
    assertEquals("me@mail.test", main._activity_email);
    assertEquals("", main._activity_password);
  }

  static void back(main m) {
    m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    Host.idle(20);
  }

  @Test
  public void backKeyGoesBackInWebElseAsksToHide() throws Exception {
    main m = Host.start(false).get();
    starter._starturl = START;
    m._wv.setVisible(false);
    back(m);
    assertTrue(m._wv.getVisible());
    // The shadow WebView can only go back through entries pushed into its history.
    for (String page : new String[] {START, START + "a", START + "b"}) shadowOf(m._wv.getObject()).pushEntryToHistory(page);
    m._wv.LoadUrl(START + "b");
    for (String page : new String[] {START + "a", START}) {
      back(m);
      assertEquals(page, m._wv.getUrl());
    }
    // From a page loaded after the two backs, back ends on the start page.
    m._wv.LoadUrl(START + "c");
    back(m);
    assertEquals(START, lastUrl(m));
    // Back from the start page asks "Hide app?". The neutral button keeps the app open; the
    // positive one finishes it.
    reply("Warning:", AlertDialog.BUTTON_NEUTRAL);
    back(m);
    assertEquals("Hide app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertFalse(m.isFinishing());
    reply("Warning:", AlertDialog.BUTTON_POSITIVE);
    back(m);
    assertTrue(m.isFinishing());
  }

  @Test
  public void deviceListShowsBarsAndTapOpensDevice() throws Exception {
    main m = Host.start(true).get();
    // The Web row (type '3') gets no bar, so two bars are expected. Quotes in the encrypted
    // password are doubled for the SQL literal.
    sql("INSERT INTO devices(id, name, type, tel, pass, online) VALUES('8', 'Beta', '11', '222', '', '0'), ('9', 'Web', '3', '', '', '1'),"
        + "('7', 'Alpha', '11', '111', '" + cr._crypttext(null, "pw12", 1).replace("'", "''") + "', '1')");
    sql("INSERT INTO sockets(id, idx, s) VALUES('7', '0', '1'), ('7', '1', '0')");
    // Bars appear only after main's timer, not when rows are inserted.
    assertEquals(0, bars(m).getChildCount());
    Host.idle(4100);
    assertEquals(2, bars(m).getChildCount());
    assertFalse(m._lblprompt.getVisible());
    View alpha = bars(m).getChildAt(0), beta = bars(m).getChildAt(1);
    assertEquals("Alpha", ((TextView) alpha.findViewById(R.id.lbldevicename)).getText().toString());
    // online '1' shows status.png and '0' the offline image. Socket s '1' shows plug-connect, '0'
    // plug-disconnect, and a missing socket plug.png.
    assertTrue(shows(alpha.findViewById(R.id.ivstatus), "status.png"));
    assertTrue(shows(beta.findViewById(R.id.ivstatus), "status-offline.png"));
    assertTrue(shows(alpha.findViewById(R.id.ivsocket0), "plug-connect.png"));
    assertTrue(shows(alpha.findViewById(R.id.ivsocket1), "plug-disconnect.png"));
    assertTrue(shows(alpha.findViewById(R.id.ivsocket2), "plug.png"));
    alpha.findViewById(R.id.lbldevicename).performClick();
    assertEquals(device.class.getName(), next().getComponent().getClassName());
    assertEquals("7", main._selecteddevice);
    assertEquals("111", main._selecteddevicephone);
    // The selected password is the decrypted one.
    assertEquals("pw12", main._selecteddevicepassword);
    // Any socket icon also opens the device screen.
    beta.findViewById(R.id.ivsocket3).performClick();
    assertEquals(device.class.getName(), next().getComponent().getClassName());
    assertEquals("8", main._selecteddevice);
  }

  @Test
  public void longTapDeletesEditsOrAsksStatus() throws Exception {
    main m = Host.start(true).get();
    sql("INSERT INTO devices(id, name, type, tel, pass) VALUES('7', 'Alpha', '11', '111', '" + cr._crypttext(null, "pw12", 1).replace("'", "''") + "'),"
        + "('8', 'Beta', '11', '222', '')");
    sql("INSERT INTO sockets(id, idx, s) VALUES('7', '0', '1'), ('8', '0', '1')");
    Host.idle(4100);
    Host.run();
    // The long-tap list is 0 delete, 1 settings, 2 status request. The name appears between
    // doubled single quotes.
    reply("GSM device ''Alpha''", 2);
    bars(m).getChildAt(0).findViewById(R.id.lbldevicename).performLongClick();
    Host.run();
    assertTrue(logged("Requesting GSM device status..."));
    assertEquals("111", sms().getDestinationAddress());
    // A status request is message code, password and "10".
    assertEquals(smservice._messagecode + "pw12" + "10", sms().getText());
    reply("GSM device ''Alpha''", 1);
    bars(m).getChildAt(0).findViewById(R.id.lbldevicename).performLongClick();
    assertEquals("GSM device settings", open(gsmdevice.class).getTitle().toString());
    reply("GSM device ''Alpha''", 0);
    reply("Delete GSM device:", AlertDialog.BUTTON_POSITIVE);
    bars(m).getChildAt(0).findViewById(R.id.lbldevicename).performLongClick();
    // Lets the deletion and list refresh run before the counts are checked.
    Host.idle(50);
    assertEquals("0", starter._sql.ExecQuerySingleResult("SELECT count(*) FROM devices WHERE id = '7'"));
    assertEquals("0", starter._sql.ExecQuerySingleResult("SELECT count(*) FROM sockets WHERE id = '7'"));
    assertEquals(1, bars(m).getChildCount());
    assertEquals("Beta", ((TextView) bars(m).getChildAt(0).findViewById(R.id.lbldevicename)).getText().toString());
  }

  @Test
  public void connectivityChangeUpdatesStatusLogAndWeb() throws Exception {
    main m = Host.start(false).get();
    m._wv.setVisible(false);
    network("WIFI", true);
    assertEquals("Internet OK", notice(Notification.EXTRA_TEXT).toString());
    assertTrue(logged("Internet OK"));
    assertTrue(starter._internetok);
    assertTrue(m._wv.getVisible());
    m._wv.setVisible(false);
    network("WIFI", false);
    assertEquals("Check Internet connection...", notice(Notification.EXTRA_TEXT).toString());
    assertTrue(ShadowToast.showedToast("Check Internet connection..."));
    assertTrue(logged("Check Internet connection..."));
    assertFalse(starter._internetok);
    assertTrue(m._wv.getVisible());
  }

  @Test
  public void applicationErrorToastsAndReports() throws Exception {
    main m = Host.start(true).get();
    sql("INSERT INTO devices(id, name, type) VALUES('7', 'Alpha', '11')");
    Host.idle(4100);
    // The row is deleted after its bar is built, so the tap reaches a device that no longer
    // exists. The error ends in a toast and a logged report, and the activity stays open.
    sql("DELETE FROM devices");
    bars(m).getChildAt(0).findViewById(R.id.ivsocket0).performClick();
    assertTrue(ShadowToast.showedToast("Serious error in the app, please, send report to the developers."));
    assertTrue(logs._logentries.getObject().values().stream().anyMatch(v -> v.toString().startsWith("Error report (API") && v.toString().contains("Error.Message=")));
    assertFalse(m.isFinishing());
  }
}
