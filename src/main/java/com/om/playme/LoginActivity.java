/*
 * Checks an email and password on the device, signs in with FirebaseAuth, and on success saves
 * both to the default shared preferences and replaces itself with SongActivity. onCreate wires
 * three controls to the one onClick, which routes back, sign-in and forgot-password taps by view
 * id. SignIn checks the fields first, then shows a modal progress dialog. Everything after the
 * sign-in happens in the completion listener, once the task has finished.
 */
package com.om.playme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-in screen: stores the email and password that InstallActivity reads, then opens SongActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_email, et_password;
    private FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);

        firebaseAuth = FirebaseAuth.getInstance();

        // The translucent status bar set above lets the layout draw under the bar, so the title is
        // padded down by the bar's height (0 if the platform defines none) with 5 px below.
        findViewById(R.id.layout_title).setPadding(0, AppUtill.getStatusBarHeight(getApplicationContext()), 0, 5);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_sign_in).setOnClickListener(this);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_sign_in:
                SignIn();
                break;
            case R.id.tv_forgot_password:
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                break;
        }
    }

    private void SignIn() {
        // Only the email is trimmed, so spaces around the password count as part of it.
        final String email = et_email.getText().toString().trim();
        final String password = et_password.getText().toString();
        // Only the first failing check shows an error. An empty or malformed email stops here, and
        // the password is not checked.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            et_email.setError(getString(R.string.registered_email));
            et_email.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            et_password.setError(getString(R.string.enter_password));
            et_password.requestFocus();
        } else {
            final ProgressDialog mProgressDialog = new ProgressDialog(LoginActivity.this);
            // It can't be cancelled, so the user can't dismiss it and tap sign-in again while the
            // request runs. onComplete dismisses it on either outcome.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading....");
            mProgressDialog.show();
            firebaseAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            mProgressDialog.dismiss();
                            if (task.isSuccessful()) {
                                // The credentials are stored only after a successful sign-in.
                                // finish() then removes this screen, so Back from SongActivity
                                // does not return to it.
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("email", email).putString("password", password).apply();
                                startActivity(new Intent(LoginActivity.this, SongActivity.class));
                                finish();
                            } else {
                                // On failure the screen and the typed fields stay as they were.
                                Toast.makeText(LoginActivity.this, "Sign in failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
