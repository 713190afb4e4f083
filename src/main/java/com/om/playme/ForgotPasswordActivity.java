/*
 * Lets a user ask Firebase Authentication to send a password-reset email to an address typed on
 * screen. onCreate sets up a portrait screen with a translucent status bar and routes taps on the
 * back icon and the reset button to onClick. onClick either goes back or calls ResetPassword.
 * ResetPassword checks the address locally first, and only then shows a blocking progress dialog
 * and sends the request. The completion callback dismisses the dialog and closes the screen on
 * success.
 */
package com.om.playme;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout layout_title;
    private ImageView img_back;
    private EditText et_email;
    private TextView tv_reset_password;
    private FirebaseAuth firebaseAuth;
    private FirebaseDatabase firebaseDatabase;
    private FirebaseAuth.AuthStateListener authListener;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_forgot_password);

        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
            }
        };

        // The title bar is padded at the top by the status bar height because the translucent
        // status flag lets content draw under the status bar. Without this padding the back icon
        // would sit beneath the system icons.
        int statusBarHeight = AppUtill.getStatusBarHeight(getApplicationContext());
        layout_title = findViewById(R.id.layout_title);
        layout_title.setPadding(0, statusBarHeight, 0, 5);
        img_back = findViewById(R.id.img_back);
        et_email = findViewById(R.id.et_email);
        tv_reset_password = findViewById(R.id.tv_reset_password);

        img_back.setOnClickListener(this);
        tv_reset_password.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_reset_password:
                ResetPassword();
                break;
        }
    }

    private void ResetPassword() {
        final String email = et_email.getText().toString().trim();
        // Empty input, and any text that fails the platform email pattern (such as "name" or
        // "name@"), gets an error shown on the field and takes focus; no request is sent in that
        // case.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            et_email.setError(getString(R.string.registered_email));
            et_email.requestFocus();
        } else {
            mProgressDialog = new ProgressDialog(ForgotPasswordActivity.this);
            // Not cancelable, so neither back nor an outside tap dismisses it; only the completion
            // callback below dismisses it, in both outcomes.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading....");
            mProgressDialog.show();
            firebaseAuth.sendPasswordResetEmail(email)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Toast.makeText(ForgotPasswordActivity.this, "We have sent you instructions to reset your password!", Toast.LENGTH_SHORT).show();
                                mProgressDialog.dismiss();
                                // On success the screen closes and returns to whatever opened it;
                                // on failure it stays open so the address can be corrected and
                                // sent again.
                                finish();
                            } else {
                                Toast.makeText(ForgotPasswordActivity.this, "Failed to send reset email!", Toast.LENGTH_SHORT).show();
                                mProgressDialog.dismiss();
                            }
                        }
                    });
        }
    }
}
