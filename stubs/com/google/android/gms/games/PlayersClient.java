/*
 * Stand-in for the Play Games SDK (see PlayGamesStandIn): loads the signed-in player; status 4
 * (sign-in required) without one, status 7 (network error) when the load fails.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    public Task<Player> getCurrentPlayer() {
        if (!PlayGamesStandIn.authenticated) {
            return Tasks.forException(new ApiException(new Status(4)));
        }
        if (PlayGamesStandIn.playerLoadFails) {
            return Tasks.forException(new ApiException(new Status(7)));
        }
        return Tasks.forResult(new Player(PlayGamesStandIn.playerId, PlayGamesStandIn.displayName));
    }
}
