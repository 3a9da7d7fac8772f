/*
 * Stand-in for the UiHelper of the maker's helper library, which can't be had here: the plain
 * fragment, toast and snackbar work that the app calls.
 */
package common.android.utils.helpers;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class UiHelper {

    /**
     * Replaces what the container shows, at once.
     */
    public void replaceFragment(FragmentManager fragmentManager, int containerId, Fragment fragment,
                                String tag, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    public Toast createMessage(Context context, float textSize, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        toast.setView(view);
        return toast;
    }

    public Snackbar makeSnackbar(View view, float textSize, String text) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return snackbar;
    }
}
