/*
 * Stand-in for the Daoyu app (a sign-in service with no SDK: an app that answers the action
 * com.mirovik.sdaccountkey.ACTION.GET_DAOYU_TICKET). It signs this device's Daoyu user in at once
 * and returns RESULT_OK with the ticket in the extra "st".
 */
package standin.daoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.util.UUID;

public class TicketActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = "dy-" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        setResult(RESULT_OK, new Intent().putExtra("st", "dy:" + user + ":" + UUID.randomUUID()));
        finish();
    }
}
