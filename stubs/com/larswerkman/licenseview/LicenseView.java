// Stand-in for LicenseView (larswerkman, no jar on Maven Central): shows, as text, the <license name=".." author=".." url="..">text</license> entries of an xml resource.
package com.larswerkman.licenseview;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class LicenseView extends TextView {
    public LicenseView(Context context) {
        super(context);
    }

    public LicenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLicenses(int xmlRes) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "license".equals(parser.getName())) {
                    if (text.length() > 0) {
                        text.append("\n\n");
                    }
                    appendLine(text, parser.getAttributeValue(null, "name"));
                    appendLine(text, parser.getAttributeValue(null, "author"));
                    appendLine(text, parser.getAttributeValue(null, "url"));
                    appendLine(text, parser.nextText().trim());
                }
                event = parser.next();
            }
        } finally {
            parser.close();
        }
        setText(text.toString().trim());
    }

    private static void appendLine(StringBuilder text, String line) {
        if (!TextUtils.isEmpty(line)) {
            text.append(line).append('\n');
        }
    }
}
