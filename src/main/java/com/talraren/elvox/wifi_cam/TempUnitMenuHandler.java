/*
 * Builds and shows a temperature-unit popup menu whenever any message arrives; the message's
 * content is ignored. A new PopupMenu anchored to currentTempSpinner is created on each call. It
 * holds °C at order 0 and °F at order 1, and it is stored in activity.moreMenu so
 * TempUnitMenuItemListener can dismiss it.
 */
package com.talraren.elvox.wifi_cam;

import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.PopupMenu;

class TempUnitMenuHandler extends Handler {

    final AlarmSettingActivity activity;

    TempUnitMenuHandler(AlarmSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.moreMenu = new PopupMenu(this.activity, this.activity.currentTempSpinner);
        Menu menu = this.activity.moreMenu.getMenu();

        menu.add(0, 286331153, 0, " °C");
        menu.add(0, 286331154, 1, " °F");

        this.activity.moreMenu.setOnMenuItemClickListener(new TempUnitMenuItemListener(this));

        this.activity.moreMenu.show();
    }
}
