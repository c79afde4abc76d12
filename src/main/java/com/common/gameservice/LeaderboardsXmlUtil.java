/*
 * Builds a map from game id to leaderboard id by walking the compiled XML resource with a pull
 * parser; the map comes back empty when the context is null, the id is -1, or parsing fails before
 * any entry.
 */
package com.common.gameservice;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

import logging.ErrorLogger;
import resource.ResourceUtil;

/**
 * The game's leaderboards, from res/xml/leaderboards.xml: each
 * {@code <leaderboard gameId="..." leaderboardId="..."/>} maps the game's id to the Play Games
 * leaderboard id.
 */
public class LeaderboardsXmlUtil {

    public static HashMap<String, Object> getShareSDKInfo(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        int id = ResourceUtil.getResId("xml", "leaderboards");
        // With no context or an id of -1 the parse is skipped and the empty map returned.
        if (context == null || id == -1) {
            return map;
        }
        // try-with-resources closes the parser even when parsing throws.
        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "leaderboard".equals(parser.getName())) {
                    // A repeated gameId keeps the last leaderboardId; a missing attribute gives
                    // null, which HashMap accepts as key or value.
                    map.put(parser.getAttributeValue(null, "gameId"), parser.getAttributeValue(null, "leaderboardId"));
                }
            }
        } catch (Exception e) {
            // Entries parsed before the error stay in the returned map.
            ErrorLogger.log(e);
        }
        return map;
    }
}
