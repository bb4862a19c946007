/*
 * Opens the change-password dialog. It inflates the chg_pwd layout into an AlertDialog with a
 * themed context and finds the three password fields. It limits each field to 15 characters and
 * adds a character filter to the new and confirm fields. It then wires the layout's own Save and
 * Cancel buttons to PasswordSaveListener and PasswordCancelListener, both of which receive the
 * dialog so they can close it.
 */
package com.talraren.elvox.wifi_cam;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talraren.elvox.wifi_cam.util.PwdSuportCharecterFilter;

class PasswordDialogClickListener implements View.OnClickListener {

    final AdvancedSettingActivity activity;

    PasswordDialogClickListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View clickedView) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this.activity, R.style.AlertDialogActivity);
        final AlertDialog ad = new AlertDialog.Builder(themedContext).create();
        ad.setTitle(R.string.dialog_change_password_title);
        ad.setIcon(android.R.drawable.ic_menu_more);
        View view = ad.getLayoutInflater().inflate(R.layout.chg_pwd, null);
        ad.setView(view);
        final EditText pwdCurrent = (EditText) view.findViewById(R.id.pwd_current);
        final EditText pwdNew = (EditText) view.findViewById(R.id.pwd_new);
        final EditText pwdConfirm = (EditText) view.findViewById(R.id.pwd_confirm);
        // One length filter instance is shared by all three fields. The current-password field
        // gets only this filter, so it does not apply the character filter that the new and
        // confirm fields get.
        InputFilter.LengthFilter lf1 = new InputFilter.LengthFilter(15);
        PwdSuportCharecterFilter pwdFilter = PwdSuportCharecterFilter.getPwdFilter();
        pwdFilter.setAttachCallback(activity);
        pwdCurrent.setFilters(new InputFilter[]{lf1});
        pwdNew.setFilters(new InputFilter[]{lf1, pwdFilter});
        pwdConfirm.setFilters(new InputFilter[]{lf1, pwdFilter});
        Button btnSave = (Button) view.findViewById(R.id.btn_save);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        // The dialog and the three fields are passed in so the save listener can read the input
        // and decide whether the dialog closes.
        btnSave.setOnClickListener(new PasswordSaveListener(this, pwdCurrent, pwdNew, pwdConfirm, ad));
        btnCancel.setOnClickListener(new PasswordCancelListener(this, ad));
        ad.show();
    }
}
