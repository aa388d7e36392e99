// Stand-in for the GameAnalytics SDK's GAProgressionStatus (com.gameanalytics.sdk), which no registry here serves.
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}
