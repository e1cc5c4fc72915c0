/*
 * Runs the role-creation report on its own thread: the server call comes first, then roleCreated
 * is set on success, then telemetry gets the result code.
 */
package com.obratix.android;

import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.net.ActivateApi;

/**
 * Tells the server about a role the player created, and reports the outcome to telemetry.
 */
public class CreateRoleThread extends Thread {
    public final ObraTixImpl bs;
    public final String serverId;
    public final String serverName;

    public CreateRoleThread(ObraTixImpl bs, String serverId, String serverName) {
        this.bs = bs;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    @Override
    public void run() {
        // Success code; replaced by the server's error code when the call throws
        // ObraTixExceptionCode.
        String code = "1";
        try {
            ActivateApi.callOrFail(bs.activity, "callCreateRole", "server_id", serverId, "role_name", serverName);
            bs.roleCreated = true;
        } catch (ObraTixExceptionCode e) {
            code = String.valueOf(e.mCode);
        }
        // Sent in both outcomes, once the call has finished.
        new InfocReporter(bs.activity).reportCreateRole("", serverName, code);
    }
}
