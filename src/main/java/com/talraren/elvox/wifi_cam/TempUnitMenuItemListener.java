/*
 * Handles a choice from the temperature-unit popup. The two item IDs added by TempUnitMenuHandler
 * map to currentTempSpinner positions 0 (°C) and 1 (°F), and the menu is then dismissed. Other IDs
 * change nothing. It always returns true, marking the click handled.
 */
package com.talraren.elvox.wifi_cam;

import android.view.MenuItem;
import android.widget.PopupMenu;

class TempUnitMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final TempUnitMenuHandler handler;

    TempUnitMenuItemListener(TempUnitMenuHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId())
        {
            case 286331153:
                this.handler.activity.currentTempSpinner.setSelection(0);
                this.handler.activity.moreMenu.dismiss();
                break;
            case 286331154:
                this.handler.activity.currentTempSpinner.setSelection(1);
                this.handler.activity.moreMenu.dismiss();
                break;
       }

        return true;
    }
}
