/*
 * Forwards game analytics calls to the GameAnalytics SDK through static methods that share one set
 * of class-level flags and lists. Setup has a fixed order: resource currency and item type names
 * are collected with the add methods or passed as comma-separated strings, then sent with the
 * submit methods, and only then is init called to configure the build and start the SDK with the
 * Cocos2d-x activity. Once init sets the ready flag, further submissions are refused and the send
 * methods forward progression, design, business and resource events. Before init, each send method
 * only logs an error and drops its event.
 */
package com.ixvalio;

import android.app.Activity;
import android.util.Log;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.LinkedList;

import org.cocos2dx.cpp.AppActivity;

/**
 * Wrapper class for Game Analytics.
 */
public class GOGA
{
        private static final String TAG = "GOGA";
        /**
         * Set to true only by init, after the SDK call returns; it gates every send method and
         * blocks both submit methods.
         */
        private static boolean sIsReady = false;
        /**
         * These two flags are read only by init to pick a debug or a warning log line, so init
         * proceeds whether or not the submissions happened.
         */
        private static boolean sDidSubmitRC = false;
        private static boolean sDidSubmitIT = false;
        /**
         * Names gathered by the add methods, used only when the matching submit gets a null or
         * empty string; duplicates are kept and no method here clears them.
         */
        private static LinkedList<String> sCurrencies = new LinkedList<>();
        private static LinkedList<String> sItemTypes = new LinkedList<>();

        // -- Initialise

        static void init( String key, String secretKey, String version )
        {
                // A repeated call logs an error and leaves the SDK configuration and flags as they
                // were.
                if( sIsReady )
                {
                        Log.e( TAG, "init, already initialized" );
                }
                else
                {
                        if( sDidSubmitRC && sDidSubmitIT )
                        {
                                Log.d( TAG, "init" );
                        }
                        else
                        {
                                Log.w( TAG, "init, no resource currencies/item types submitted" );
                        }

                        GameAnalytics.setEnabledInfoLog( true );
                        GameAnalytics.setEnabledVerboseLog( true );

                        // The cast requires the context to be an Activity; any other type throws
                        // ClassCastException before the SDK is touched, leaving sIsReady false.
                        Activity activity = (Activity)( AppActivity.getContext() );

                        // The build version is configured before the game key is initialized, and
                        // sIsReady is set only after initialization returns, so an exception here
                        // keeps the wrapper not ready.
                        GameAnalytics.configureBuild( version );
                        GameAnalytics.initializeWithGameKey( activity, key, secretKey );

                        sIsReady = true;
                }
        }

        /**
         * The ready flag is not checked, so names added after init are stored but can no longer be
         * submitted.
         */
        static void addResourceCurrency( String name )
        {
                sCurrencies.add( name );
        }

        static void addItemType( String name )
        {
                sItemTypes.add( name );
        }

        /**
         * An explicit string takes precedence over the collected list, which is then ignored;
         * nothing is sent once init has run.
         */
        static void submitResourceCurrencies( String rc )
        {
                if( sIsReady )
                {
                        Log.e( TAG, "submitResourceCurrencies, can't submit once initialized" );
                }
                else if( rc != null && rc.length() > 0 )
                {
                        // The regex removes whitespace around each comma but not at the ends of
                        // the whole string: " gold , gems,coins," gives [" gold", "gems",
                        // "coins"], since String.split drops trailing empty strings.
                        String[] list = rc.split( "\\s*,\\s*" );
                        Log.d( TAG, "submitResourceCurrencies, submitting " + list.length + " elements" );
                        GameAnalytics.configureAvailableResourceCurrencies( list );
                        sDidSubmitRC = true;
                }
                else if( sCurrencies.size() > 0 )
                {
                        Log.d( TAG, "submitResourceCurrencies, submitting " + sCurrencies.size()
                                + " elements" );
                        // The list is copied into a String array sized to its current length, so
                        // later adds do not affect what was submitted.
                        GameAnalytics
                                .configureAvailableResourceCurrencies( sCurrencies.toArray( new String[sCurrencies
                                        .size()] ) );
                        sDidSubmitRC = true;
                }
                else
                {
                        Log.w( TAG, "submitResourceCurrencies, no currencies to submit" );
                }
        }

        /**
         * Follows the same precedence and init rule as submitResourceCurrencies, but an empty
         * input is logged at debug level rather than as a warning.
         */
        static void submitItemTypes( String it )
        {
                if( sIsReady )
                {
                        Log.e( TAG, "submitItemTypes, can't submit once initialized" );
                }
                else if( it != null && it.length() > 0 )
                {
                        String[] list = it.split( "\\s*,\\s*" );
                        Log.d( TAG, "submitItemTypes, submitting " + list.length + " elements" );
                        GameAnalytics.configureAvailableResourceItemTypes( list );
                        sDidSubmitIT = true;
                }
                else if( sItemTypes.size() > 0 )
                {
                        Log.d( TAG, "submitItemTypes, submitting " + sItemTypes.size() + " elements" );
                        GameAnalytics.configureAvailableResourceItemTypes( sItemTypes
                                .toArray( new String[sItemTypes.size()] ) );
                        sDidSubmitIT = true;
                }
                else
                {
                        Log.d( TAG, "submitItemTypes no item types to submit" );
                }
        }

        static boolean isReady()
        {
                return sIsReady;
        }

        /**
         * The three strings form the progression hierarchy, passed in world, stage, level order.
         */
        static void sendLevelStart( String world, String stage, String level )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendLevelStart " + world + " " + stage + " " + level );
                        GameAnalytics.addProgressionEventWithProgressionStatus(
                                GAProgressionStatus.Start, world, stage, level );
                }
                else
                {
                        Log.e( TAG, "sendLevelStart, not ready" );
                }
        }

        static void sendLevelCompleted( String world, String stage, String level, int attempt,
                int score )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendLevelCompleted " + world + " " + stage + " " + level + " "
                                + score );
                        // Score is sent as the fifth SDK argument; attempt is only part of this
                        // method's signature.
                        GameAnalytics.addProgressionEventWithProgressionStatus(
                                GAProgressionStatus.Complete, world, stage, level, score );
                }
                else
                {
                        Log.e( TAG, "sendLevelCompleted, not ready" );
                }
        }

        static void sendLevelFailed( String world, String stage, String level, int score )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendLevelFailed " + world + " " + stage + " " + level );
                        // A failed level is reported with the same hierarchy plus the score
                        // reached.
                        GameAnalytics.addProgressionEventWithProgressionStatus(
                                GAProgressionStatus.Fail, world, stage, level, score );
                }
                else
                {
                        Log.e( TAG, "sendLevelFailed, not ready" );
                }
        }

        static void sendAdShown( String name )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendAdShown " + name );
                        // The event id is the fixed prefix plus the name, e.g. "banner" becomes
                        // "ad:shown:banner"; a null name yields "ad:shown:null" through string
                        // concatenation.
                        GameAnalytics.addDesignEventWithEventId( "ad:shown:" + name );
                }
                else
                {
                        Log.e( TAG, "sendAdShown, not ready" );
                }
        }

        static void sendAdClicked( String name )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendAdClicked " + name );
                        GameAnalytics.addDesignEventWithEventId( "ad:clicked:" + name );
                }
                else
                {
                        Log.e( TAG, "sendAdClicked, not ready" );
                }
        }

        static void sendAchievementEarnt( String name )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendAchievementEarnt " + name );
                        // Achievement ids use the single-level prefix "achievement:", e.g.
                        // "first_win" becomes "achievement:first_win".
                        GameAnalytics.addDesignEventWithEventId( "achievement:" + name );
                }
                else
                {
                        Log.e( TAG, "sendAchievementEarnt, not ready" );
                }
        }

        static void sendEvent( String event )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendEvent " + event );
                        // The caller's id is forwarded unchanged, so it must already be in the
                        // colon-separated form the SDK expects.
                        GameAnalytics.addDesignEventWithEventId( event );
                }
                else
                {
                        Log.e( TAG, "sendEvent, not ready" );
                }
        }

        static void sendEventWithValue( String event, int value )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendEventWithValue " + event + ", " + value );
                        // The int is widened to float; values beyond 16777216 in magnitude round
                        // to the nearest representable float.
                        GameAnalytics.addDesignEventWithEventId( event, (float)value );
                }
                else
                {
                        Log.e( TAG, "sendEventWithValue, not ready" );
                }
        }

        static void sendBusinessEvent( String currency, int amount, String itemType, String itemID,
                String cartType, String receipt, String store, String signature )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendBusinessEvent" );
                        // All eight values pass straight through in the SDK's parameter order, so
                        // the currency and amount come first and the store receipt fields last.
                        GameAnalytics.addBusinessEventWithCurrency( currency, amount, itemType,
                                itemID, cartType, receipt, store, signature );
                }
                else
                {
                        Log.e( TAG, "sendBusinessEvent, not ready" );
                }
        }

        static void sendResourceGained( String type, String id, String currency, int amount )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendResourceGained " + currency );
                        // Source marks a gain; note that the SDK call takes currency and amount
                        // first, then type and id, the reverse of this method's parameter order.
                        GameAnalytics.addResourceEventWithFlowType( GAResourceFlowType.Source,
                                currency, amount, type, id );
                }
                else
                {
                        // This branch is reached only when init has not yet run, and the event is
                        // dropped.
                        Log.e( TAG, "sendResourceGained" );
                }
        }

        static void sendResourceUsed( String type, String id, String currency, int amount )
        {
                if( sIsReady )
                {
                        Log.d( TAG, "sendResourceUsed " + currency );
                        // Sink marks spending, with the same argument reordering as
                        // sendResourceGained.
                        GameAnalytics.addResourceEventWithFlowType( GAResourceFlowType.Sink,
                                currency, amount, type, id );
                }
                else
                {
                        Log.e( TAG, "sendResourceUsed" );
                }
        }

}
