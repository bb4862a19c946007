/*
 * Handles Save in the change-password dialog. It reads the three fields and checks them in order:
 * none blank, current password equal to device.viewPassword, then new equal to confirm. The first
 * failure shows a toast and returns with the dialog still open. On success it may start a progress
 * dialog and send the set-password request. In every case it stores the new password in
 * AdvancedSettingActivity's static fields and closes the dialog.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;

class PasswordSaveListener implements View.OnClickListener {

    final PasswordDialogClickListener owner;

    private final EditText currentPasswordField;
    private final EditText newPasswordField;
    private final EditText confirmPasswordField;
    private final AlertDialog dialog;

    PasswordSaveListener(PasswordDialogClickListener owner, EditText currentField, EditText newField, EditText confirmField, AlertDialog dialog)
    {
        this.owner = owner;
        this.currentPasswordField = currentField;
        this.newPasswordField=newField;
        this.confirmPasswordField=confirmField;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        String currentPassword = this.currentPasswordField.getText().toString();
        String newPassword = this.newPasswordField.getText().toString();
        String confirmPassword = this.confirmPasswordField.getText().toString();
        // The blank check runs first, so an empty current field reports "cannot be blank" rather
        // than "incorrect".
        if (currentPassword.length() == 0 || newPassword.length() == 0 || confirmPassword.length() == 0) {
            Toast.makeText(this.owner.activity, this.owner.activity.getText(R.string.error_cannot_be_blank).toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!currentPassword.equals(this.owner.activity.device.viewPassword)) {
            Toast.makeText(this.owner.activity, this.owner.activity.getText(R.string.error_password_incorrect).toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this.owner.activity, this.owner.activity.getText(R.string.error_Confirm_password).toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog, with a 16000 ms limit, and the send need a camera.
        if (this.owner.activity.camera != null) {
            this.owner.activity.startProgress(this.owner.activity.getString(R.string.changing_password), false, 16000);
            this.owner.activity.camera.sendIOCtrl(0, 818, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(
                    currentPassword, newPassword));
        }
        // These static fields are set and the dialog closed even when camera is null and no
        // request was sent, and before any reply arrives.
        AdvancedSettingActivity.newPassword = newPassword;
        AdvancedSettingActivity.passwordChanged = true;
        this.dialog.dismiss();
    }
}
