package scratch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.coolwifi.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Scratch1112 {
    static final String[] NAMES = System.getProperty("acts", "share.InviteActivity,share.ShareSettingsActivity,barcode.BarcodeScanActivity,barcode.BarcodeResultActivity,map.WifiMapActivity,LocationActivity,SettingsActivity,Pandora,AboutActivity,LicenseActivity,FeedbackActivity,TextEditActivity,update.UpdateActivity,CreditIntroActivity,SetWifiConnectionToolActivity,speedtest.SpeedTestActivity").split(",");

    @Test
    public void all() throws Exception {
        StandIns.api();
        for (String n : NAMES) {
            System.out.println("===== " + n);
            try {
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.pelvevik.coolwifi." + n);
                Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                print(a.getWindow().getDecorView(), "");
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try { line.append(" #").append(view.getResources().getResourceEntryName(view.getId())); } catch (RuntimeException e) { line.append(" #").append(view.getId()); }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" \"").append(((TextView) view).getText()).append('"');
        System.out.println(line);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
