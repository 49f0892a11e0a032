/*
 * Fallback page that inflates fragment_section_dummy and fills its text1 view with a() applied to
 * dummy_section_text and the section_number argument. SectionsPagerAdapter sets that argument to
 * position + 1, so position 5 would give 6.
 */
package evderix.idleclicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class PlaceholderFragment extends Fragment {
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        View fragmentView = inflater.inflate(R.layout.fragment_section_dummy, container, false);
        Bundle bundle = this.b();
        TextView textView = (TextView) fragmentView.findViewById(android.R.id.text1);
        textView.setText(this.a(R.string.dummy_section_text, Integer.valueOf(bundle.getInt("section_number"))));
        return fragmentView;
    }
}
