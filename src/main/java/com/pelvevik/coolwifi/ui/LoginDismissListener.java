/*
 * Closes the owning login dialog when any login button is clicked, whatever id it reports.
 */
package com.pelvevik.coolwifi.ui;

class LoginDismissListener implements LoginEntranceView.LoginButtonClickListener {
    final LoginDialogController owner;

    LoginDismissListener(LoginDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginClick(int id) {
        owner.dismiss();
    }
}
