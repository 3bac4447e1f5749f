// Stand-in for ActionBarSherlock's SherlockDialogFragment: the r7 DialogFragment, with no host check.
package com.actionbarsherlock.app;

import android.support.v4.app.DialogFragment;

public class SherlockDialogFragment extends DialogFragment {
}
