// Stand-in for the GameAnalytics SDK's GAResourceFlowType.
package com.gameanalytics.sdk;

public enum GAResourceFlowType {
    Source, Sink
}
