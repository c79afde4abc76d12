/*
 * Stand-in for the Play Games SDK (see PlayGamesStandIn): the silent check and the interactive
 * sign-in prompt. A cancelled prompt ends unauthenticated (loading the player then fails with
 * status 4, sign-in required); a failed one fails with status 8.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGamesStandIn.authenticated));
    }

    public Task<AuthenticationResult> signIn() {
        PlayGamesStandIn.promptCount++;
        switch (PlayGamesStandIn.prompt) {
            case CANCEL:
                return Tasks.forResult(new AuthenticationResult(false));
            case FAIL:
                return Tasks.forException(new ApiException(new Status(8)));
            default:
                PlayGamesStandIn.authenticated = true;
                return Tasks.forResult(new AuthenticationResult(true));
        }
    }
}
