/*
 * Callbacks from FitnessClient: connection events carry its requestId, while step totals, read
 * errors and revocation are posted through its handler.
 */
package com.evlevio.widget.fitness;

public interface FitnessListener {
    void onGMSFitnessHistoryConnected(int requestId);
    void onGMSFitnessHistoryConnectionError(int requestId);
    void onGMSFitnessHistoryConnectionSuspended(int requestId, int cause);
    void onGMSFitnessHistoryDataObtained(long steps);
    void onGMSFitnessHistoryDataReadError();
    void onGMSFitnessRevoked();
}
