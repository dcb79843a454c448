/*
 * Builds its whole content in code as one padded TextView holding info_text, with no layout
 * resource.
 */
package app.core.main.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calrefen.ringtonerotator.R;

/**
 * Shows what the app does.
 */
public final class InfoDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        // 16 dp is converted to pixels and truncated, so at density 2.0 the padding is 32 px on
        // every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.info_text);
        return textView;
    }
}
