package com.alvalin.vctb.network.model.sign;

/**
 * Body of the challenge signing request.
 */
public class SignRequest {

    private String challengeId;

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }
}
