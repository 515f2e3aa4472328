/*
 * Fetches one page of credit wall items of a given type and reports it by posting a
 * CreditWallParams on EventBus. One params object carries the request values in and the fetched
 * items out. It is posted after a run and also on cancel, so a subscriber gets a reply either way;
 * items stays null unless onRun stored a list.
 */
package com.pelvevik.coolwifi.task;

import com.pelvevik.coolwifi.creditwall.CreditWallItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import com.path.android.jobqueue.Params;
import com.pelvevik.coolwifi.net.PagedRequest;

public class CreditWallTask extends BaseTask {

    private static final long serialVersionUID = 8673316320060419427L;

    private final CreditWallParams params;

    public CreditWallTask(int type, int page, boolean refresh) {
        // Not persisted, so a queued fetch is dropped when the process dies; it waits for a
        // network before running.
        super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());

        params = new CreditWallParams(type, page, refresh);
    }

    @Override
    public void onRun() throws Throwable {
        // Only type and page go to the server; refresh is just carried back to the subscriber in
        // the posted params.
        params.items = (List<CreditWallItem>) new CreditWallListRequest(params.type, params.page).executePost();
        EventBus.getDefault().post(params);
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(params);
    }

    private static class CreditWallListRequest extends PagedRequest<CreditWallItem> {

        private final int type;

        CreditWallListRequest(int type, int page) {
            super("creditwalllist", page, CreditWallItem.parser);

            this.type = type;
        }

        @Override
        protected void fillParams(JSONObject dataObj) throws JSONException {
            // Adds the wall type to the data object that PagedRequest builds, next to its own
            // paging fields.
            dataObj.put("type", type);
        }
    }

    /**
     * Shared between request and reply: type, page and refresh are fixed at construction, and
     * items is filled in by onRun.
     */
    public static class CreditWallParams {
        public final int type;
        public final int page;
        public final boolean refresh;
        public List<CreditWallItem> items;

        public CreditWallParams(int type, int page, boolean refresh) {
            this.type = type;
            this.page = page;
            this.refresh = refresh;
        }
    }
}
