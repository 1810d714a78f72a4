package com.calvanex.api.workmode;

import android.content.Context;
import android.util.Xml;

import com.calvanex.api.DeviceAgent;
import com.calvanex.api.combo.ComboDefinition;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A work mode with a key-mapping file in the app's assets, named by key. Each element
 * {@code <key from="incoming code" to="game code"/>} translates one key code before it is routed;
 * with a null key, or for a code not in the file, the code passes unchanged.
 */
public abstract class ConfigurableWorkMode extends WorkMode {
    private final Context context;
    private final String key;
    private final HashMap<Integer, Integer> keyMap = new HashMap<>();
    private final ArrayList<ComboDefinition> combos = new ArrayList<>();
    private WorkModeConfig config;

    protected ConfigurableWorkMode(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    /**
     * Reads the mapping file again, then starts routing.
     */
    @Override
    public void start() {
        keyMap.clear();
        if (key != null) {
            try (InputStream in = context.getAssets().open(key)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                        keyMap.put(Integer.parseInt(parser.getAttributeValue(null, "from")),
                                Integer.parseInt(parser.getAttributeValue(null, "to")));
                    }
                }
            } catch (IOException | XmlPullParserException e) {
                DeviceAgent.getInstance().log("Key mapping " + key + " not read: " + e.getMessage());
            }
        }
        super.start();
    }

    @Override
    public void onKeyEvent(int playerIndex, int keyCode, int action, long timestamp) {
        Integer mapped = keyMap.get(keyCode);
        super.onKeyEvent(playerIndex, mapped != null ? mapped : keyCode, action, timestamp);
    }

    public void addCombo(ComboDefinition combo) {
        combos.add(combo);
    }

    public void setConfig(WorkModeConfig config) {
        this.config = config;
    }

    /**
     * Drops the config and combos; the agent hands them again before the next start.
     */
    public void reset() {
        combos.clear();
        config = null;
    }
}
