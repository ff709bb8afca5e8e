/*
 * Runs the Google sign-in flow. onCreate builds the sign-in options once, the button launches
 * Google's sign-in screen for a result, and onActivityResult reads the returned account. Only a
 * successful result writes the shared static fields in Constants and closes the screen, so other
 * code sees the id and name only after that point.
 */
package vip.samehadaku.samehadaku.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import vip.samehadaku.samehadaku.Constants;
import vip.samehadaku.samehadaku.R;

/**
 * Member registration: signs in with Google, with the same options as the home screen, and keeps
 * the account's id and name in Constants for the backend's login_with_google.
 */
public class ActivityDaftarMember extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to tell the sign-in result apart from any other
     * result delivered to this activity.
     */
    private static final int RC_SIGN_IN = 1;
    private GoogleSignInOptions gso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_member);

        // Default sign-in plus the email scope; built here so it exists before the button can be
        // pressed.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        Button btn_signin = (Button) findViewById(R.id.btn_signin);
        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = GoogleSignIn.getClient(ActivityDaftarMember.this, gso).getSignInIntent();
                startActivityForResult(intent, RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Reads the account out of the returned intent; the task comes back already completed,
            // so isSuccessful can be checked at once.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A cancelled or failed sign-in leaves the screen open for another try.
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                Constants.USER_UUID = account.getId();
                Constants.USER_NAME = account.getDisplayName();
                finish();
            }
        }
    }
}
