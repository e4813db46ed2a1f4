/*
 * Wraps one GoogleApiClient that requests the Plus login, Games and Drive app-folder scopes, and
 * starts connecting it on the current Unity activity as soon as Initialize runs. The singleton
 * registers itself as both the connection listener and the failure listener, and those callbacks
 * only write to logcat. IsAccessible reports the client's connected state. Initialize must run
 * before IsAccessible, because IsAccessible reads the client that Initialize creates.
 */
package com.jaldatra;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

public class CloudManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{    
	// Singleton
    private static CloudManager _instance = null; 
	
	private String _unityGameObjectName;
	private GoogleApiClient _googleApiClient;
   
    
	public static CloudManager instance()
	{ 		
		if (_instance == null) 
			_instance = new CloudManager();

		return _instance;
	}
    
    
    //////////     
    // Common //
    //////////
    
    public void Initialize( String unityGameObjectName )
    {
    	_unityGameObjectName = unityGameObjectName;
 
		_googleApiClient = new GoogleApiClient.Builder( UnityPlayer.currentActivity )
			.addConnectionCallbacks( this )
	        .addOnConnectionFailedListener( this )
	        .addApi( Plus.API )
	        .addScope( Plus.SCOPE_PLUS_LOGIN )
	        .addApi( Games.API )
	        .addScope( Games.SCOPE_GAMES ) 
	        .addApi( Drive.API )
	        .addScope( Drive.SCOPE_APPFOLDER )
	        .build();
		    
		// connect() returns at once, and onConnected or onConnectionFailed below is called later,
		// so IsAccessible stays false until a connection succeeds.
		_googleApiClient.connect();
    }
    
    
    // Called by Google Play services when a connection is established successfully.
    @Override
    public void onConnected(Bundle connectionHint)
    {
        Log.d("CloudManager", "Connection success");
    }

    
    @Override
    public void onConnectionSuspended(int cause)
    {
    }
    
    
    // Called by Google Play services when a connection could not be established.
    @Override
    public void onConnectionFailed(ConnectionResult result)
    { 
        // Only the error code is logged; nothing here resolves the failure or connects again.
        Log.d("CloudManager", "Connection error failed with " + result.getErrorCode());
    }
    
    
    public boolean IsAccessible()
    {
    	return _googleApiClient.isConnected(); 
    }
    
}
