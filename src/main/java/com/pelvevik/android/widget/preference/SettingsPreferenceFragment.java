package com.pelvevik.android.widget.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A support fragment that shows a settings screen inflated from an XML resource written with
 * the tags PreferenceScreen, PreferenceCategory, CheckBoxPreference and Preference (each may hold
 * an &lt;intent&gt;). A click runs the entry's own work and listener, then onPreferenceTreeClick,
 * which by default starts the entry's intent.
 */
public class SettingsPreferenceFragment extends Fragment {
    private PreferenceScreen preferenceScreen;
    private PreferenceManager preferenceManager;
    private ListView listView;
    private final RowAdapter adapter = new RowAdapter();

    public PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(getActivity(), new Runnable() {
                @Override
                public void run() {
                    adapter.refresh();
                }
            });
        }
        return preferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    public void addPreferencesFromResource(int xmlResId) {
        Context context = getActivity();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            Preference root = inflate(context, parser);
            if (preferenceScreen == null) {
                preferenceScreen = root instanceof PreferenceScreen ? (PreferenceScreen) root
                        : new PreferenceScreen(context);
                if (preferenceScreen != root && root != null) {
                    preferenceScreen.addPreference(root);
                }
            } else if (root instanceof PreferenceGroup) {
                PreferenceGroup group = (PreferenceGroup) root;
                while (group.getPreferenceCount() > 0) {
                    Preference child = group.getPreference(0);
                    group.removePreference(child);
                    preferenceScreen.addPreference(child);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot inflate preferences " + xmlResId, e);
        } finally {
            parser.close();
        }
        preferenceScreen.attach(getPreferenceManager());
        adapter.refresh();
    }

    private Preference inflate(Context context, XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        List<Preference> stack = new ArrayList<Preference>();
        Preference root = null;
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                Preference parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if ("intent".equals(tag)) {
                    Intent intent = Intent.parseIntent(context.getResources(), parser, attrs);
                    if (parent != null) {
                        parent.setIntent(intent);
                    }
                    continue;
                }
                Preference preference = create(context, tag, attrs);
                if (parent instanceof PreferenceGroup) {
                    ((PreferenceGroup) parent).addPreference(preference);
                } else if (root == null) {
                    root = preference;
                }
                stack.add(preference);
            } else if (type == XmlPullParser.END_TAG && !stack.isEmpty()
                    && !"intent".equals(parser.getName())) {
                stack.remove(stack.size() - 1);
            }
        }
        return root;
    }

    private Preference create(Context context, String tag, AttributeSet attrs) {
        String name = tag.substring(tag.lastIndexOf('.') + 1);
        if ("PreferenceScreen".equals(name)) {
            return new PreferenceScreen(context, attrs);
        } else if ("PreferenceCategory".equals(name)) {
            return new PreferenceCategory(context, attrs);
        } else if ("CheckBoxPreference".equals(name)) {
            return new CheckBoxPreference(context, attrs);
        }
        return new Preference(context, attrs);
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen != null ? preferenceScreen.findPreference(key) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Preference preference = adapter.getItem(position);
                if (!preference.performClick()) {
                    onPreferenceTreeClick(preferenceScreen, preference);
                }
                adapter.refresh();
            }
        });
        return listView;
    }

    @Override
    public void onDestroyView() {
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();
    }

    /**
     * Called for a clicked entry whose listener did not handle it; starts its intent.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.getIntent() != null && getActivity() != null) {
            getActivity().startActivity(preference.getIntent());
            return true;
        }
        return false;
    }

    /**
     * The screen's rows: each category header followed by its entries.
     */
    private class RowAdapter extends BaseAdapter {
        private final List<Preference> rows = new ArrayList<Preference>();

        void refresh() {
            rows.clear();
            if (preferenceScreen != null) {
                preferenceScreen.collectRows(rows);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Preference getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.get(position).isSelectable();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rows.get(position).getView(parent);
        }
    }
}
