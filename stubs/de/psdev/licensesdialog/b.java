/*
 * Stand-in for the LicensesDialog library's compiled dialog (de.psdev.licensesdialog.b): shows the
 * notices read from an XML raw resource (<notices><notice><name/><url/><copyright/><license/>).
 */
package de.psdev.licensesdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Xml;
import android.widget.ScrollView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class b {
    private final Context context;
    private final int rawId;

    public b(Context context, int rawId, boolean showFullText, boolean includeOwn) {
        this.context = context;
        // showFullText and includeOwn are ignored in this stub.
        this.rawId = rawId;
    }

    /** Shows the notices. */
    public void a() {
        StringBuilder text = new StringBuilder();
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && !parser.getName().equals("notices")) {
                    if (parser.getName().equals("notice")) {
                        text.append(text.length() > 0 ? "\n\n" : "");
                    } else {
                        text.append(parser.nextText().trim()).append('\n');
                    }
                }
            }
        } catch (Exception e) {
            text.append(e.getMessage());
        }
        TextView view = new TextView(context);
        view.setPadding(32, 16, 32, 16);
        // Shown as plain text, where LicensesDialog renders the notices as HTML in a web view.
        view.setText(text.toString().trim());
        ScrollView scroll = new ScrollView(context);
        scroll.addView(view);
        new AlertDialog.Builder(context).setTitle("Notices").setView(scroll).setPositiveButton("OK", null).show();
    }
}
