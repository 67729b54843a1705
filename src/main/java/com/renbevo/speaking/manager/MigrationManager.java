/*
 * Sends a user's study history to the server: one history-update GET URL per StudyHistory, then
 * the migration URL last, all handed to HttpUtil.asyncRequests.
 */
package com.renbevo.speaking.manager;

import com.renbevo.speaking.model.StudyHistory;
import com.renbevo.speaking.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class MigrationManager {

    public static boolean migration(String id, List<StudyHistory> historyList){

        List<String> urls = new ArrayList<>();
        for (StudyHistory history : historyList) {
            String url = "http://api.lesson.example/svc/api/history/update?id="+id+"&vid="+history.getVid()+"&part="+history.getPart()+"&type=B&position="+history.getPosition();
            urls.add(url);
        }
        String url = "http://api.lesson.example/svc/api/migration/" + id + "/v1";
        urls.add(url);
        HttpUtil.asyncRequests(urls);
        // Returns true without waiting on or checking any request's outcome.
        return true;
    }

}
