/*
 * Callback run by the dialog factory's ok buttons, receiving the dialog before it is cancelled.
 */
package com.jalsadex.bounty.ui;

import android.app.Dialog;

public interface OkListener {
    void listener(Dialog dialog);
}
