package zalravik.energeniepowermanagerweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zalravik.energeniepowermanagerweb.MainScreenTest.*;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on Robolectric. Each test starts the app through Host and checks modules, the database and
 * stored files directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
  /** The app started again in a new process, on the files the last run left. */
  static void relaunch() throws Exception {
    // Host is reset and process globals are rebuilt first, so nothing from the previous run
    // survives except files on disk.
    Host.reset();
    main.initializeProcessGlobals();
    // Set before the activity is built, so the starter opens the same file the earlier run wrote.
    starter._db_filename = "test.db";
    Robolectric.buildActivity(main.class).setup();
    Host.run();
  }

  /**
   * Takes a single value from the query; args bind to the ? placeholders in order.
   */
  static String one(String sql, String... args) { return starter._sql.ExecQuerySingleResult2(sql, args); }

  @Test
  public void cryptRoundTrip() throws Exception {
    Host.start(false);
    // Covers quotes, a backslash, '=' and non-ASCII letters. Ciphertext must differ, keep the same
    // length and decrypt back with the same key 1.
    for (String s : new String[] {"pw12", "A b~!\"'=\\ z", "ключ 1"}) {
      String c = cr._crypttext(null, s, 1);
      assertNotEquals(s, c);
      assertEquals(s.length(), c.length());
      assertEquals(s, cr._decrypttext(null, c, 1));
    }
    // Empty input stays empty.
    assertEquals("", cr._crypttext(null, "", 1));
  }

  @Test
  public void databaseVersionBelowTwoIsReinitialised() throws Exception {
    Host.start(true);
    // A fresh database is at version 2.
    assertEquals(2, dbutils._getdbversion(null, starter._sql));
    sql("INSERT INTO devices(id, name, type) VALUES('7', 'Alpha', '11')");
    relaunch();
    assertEquals("Alpha", one("SELECT name FROM devices WHERE id = ?", "7"));
    // An empty DBVersion table and a missing table both read as version 1.
    sql("DELETE FROM DBVersion");
    assertEquals(1, dbutils._getdbversion(null, starter._sql));
    sql("DROP TABLE DBVersion");
    assertEquals(1, dbutils._getdbversion(null, starter._sql));
    // Setting the version twice must still leave one row.
    dbutils._setdbversion(null, starter._sql, 2);
    dbutils._setdbversion(null, starter._sql, 2);
    assertEquals(1, count("DBVersion"));
    assertEquals(2, dbutils._getdbversion(null, starter._sql));
    // With the row gone the version reads 1, so the relaunch treats the file as too old.
    sql("DELETE FROM DBVersion");
    relaunch();
    // re-initialised: the old file is deleted (no bundled database ships to copy in its place)
    assertFalse(new File(app().getFilesDir(), "test.db").exists());
  }

  @Test
  public void logFileIsReadAtFirstStartAndKeysStayUnique() throws Exception {
    Host.start(false);
    // The file is written between two starts, so the second start has to read it back.
    Files.writeString(new File(app().getFilesDir(), "log.txt").toPath(), "1000=Earlier entry\n");
    Host.start(false);
    others._logmessage(main.processBA, "same instant");
    others._logmessage(main.processBA, "same instant");
    // Four keys: "1000" from the file, one more entry, then the two messages. "1000" comes back
    // first.
    Object[] keys = logs._logentries.getObject().keySet().toArray();
    assertEquals(4, keys.length);
    assertEquals("1000", keys[0]);
    assertEquals("Earlier entry", logs._logentries.getObject().get("1000"));
    // Two messages in the same millisecond get keys one apart instead of one overwriting the
    // other.
    assertEquals(Long.parseLong((String) keys[2]) + 1, Long.parseLong((String) keys[3]));
  }

  @Test
  public void gsmDeviceAddRefuseAndEdit() throws Exception {
    main m = Host.start(true).get();
    // Telephony is reported present before the add menu runs. The queued reply picks the first
    // entry of the device chooser.
    shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    reply("Choose device to be added:", 0);
    menu(m, "Add device");
    gsmdevice g = open(gsmdevice.class);
    assertEquals("", g._txtname.getText());
    g._txtname.setText("Gamma");
    g._txtphone.setText(" +4412345 ");
    g.findViewById(R.id.btnsave).performClick();
    // Without a password the save is refused and no device row is written.
    assertTrue(ShadowToast.showedToast("Fill in the name, the phone number and the password."));
    assertEquals(0, count("devices"));
    g._txtpassword.setText(" 1234 ");
    g.findViewById(R.id.btnsave).performClick();
    // Saving shows a progress dialog. The work completes only after the queued tasks and 50 ms
    // have run.
    assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    Host.run();
    Host.idle(50);
    String id = main._selecteddevice;
    // Name and phone are stored trimmed, and the type is '11'.
    assertEquals("1", one("SELECT count(*) FROM devices WHERE id = ? AND name = 'Gamma' AND type = '11' AND tel = '+4412345'", id));
    assertEquals(1, count("devices"));
    assertEquals("1234", cr._decrypttext(null, one("SELECT pass FROM devices WHERE id = ?", id), 1));
    // The password is stored encrypted with key 1, never as typed.
    assertNotEquals("1234", one("SELECT pass FROM devices WHERE id = ?", id));
    // A new device gets five sockets, idx 0 to 4, all off with loop 0. Names are "Socket " plus
    // idx + 1.
    assertEquals("5", one("SELECT count(*) FROM sockets WHERE id = ? AND idx IN ('0','1','2','3','4') AND s = '0' AND loop = '0'", id));
    assertEquals("Socket 5", one("SELECT name FROM sockets WHERE id = ? AND idx = '4'", id));
    assertEquals(5, count("sockets"));
    assertEquals("5", one("SELECT count(DISTINCT idx) FROM gsmsensors WHERE id = ?", id));
    assertEquals(5, count("gsmsensors"));
    assertEquals("1234", gsmdevice._pendingpassword);
    assertTrue(logged("GSM device added: Gamma"));
    assertEquals("+4412345", sms().getDestinationAddress());
    // The SMS goes to the trimmed number, and its text is the message code followed by the
    // password.
    assertEquals(smservice._messagecode + "1234", sms().getText());
    Host.idle(4100);
    reply("GSM device ''Gamma''", 1);
    // A long click on the device name opens the same editor, filled with the stored values.
    bars(m).getChildAt(0).findViewById(R.id.lbldevicename).performLongClick();
    g = open(gsmdevice.class);
    assertEquals("Gamma", g._txtname.getText());
    assertEquals("+4412345", g._txtphone.getText());
    assertEquals("1234", g._txtpassword.getText());
    g._txtname.setText("Delta");
    g._txtpassword.setText("9876");
    g.findViewById(R.id.btnsave).performClick();
    Host.idle(50);
    assertEquals(1, count("devices"));
    assertEquals("Delta", one("SELECT name FROM devices WHERE id = ?", id));
    assertEquals("9876", cr._decrypttext(null, one("SELECT pass FROM devices WHERE id = ?", id), 1));
    // Editing keeps the same id and row, and stays selected.
    assertEquals(id, main._selecteddevice);
    assertTrue(logged("GSM device changed: Delta"));
    assertEquals(smservice._messagecode + "9876", sms().getText());
  }

  @Test
  public void timeFieldIsEightHexDigitsOfSeconds() throws Exception {
    Host.start(false);
    // Milliseconds are dropped before encoding. 1700000000123 ms → 1700000000 s = 0x6553f100, and
    // 5999 ms → 5 s, padded to eight digits.
    assertEquals("6553f100", others._encodetime(null, 1700000000123L));
    assertEquals("00000005", others._encodetime(null, 5999L));
    // Parsing ignores spaces and letter case and returns milliseconds.
    assertEquals(1700000000000L, others._parsetimevalue(null, "6553 f100"));
    assertEquals(1700000000000L, others._parsetimevalue(null, " 65 53F1 00 "));
    // Truncated to whole seconds so the round trip is exact.
    long now = System.currentTimeMillis() / 1000 * 1000;
    assertEquals(now, others._parsetimevalue(null, others._encodetime(null, now)));
    // a schedule time before today is negative and comes back as such
    assertEquals("fffeae80", others._encodetime(null, -86400000L));
    assertEquals(-86400000L, others._parsetimevalue(null, "fffeae80"));
  }
}
