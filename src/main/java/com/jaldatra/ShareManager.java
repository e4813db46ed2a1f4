/*
 * Opens the system share chooser for one image file plus a text message, using the current Unity
 * activity; the title argument only labels the chooser.
 */
package com.jaldatra;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class ShareManager
{
	// Singleton
    private static ShareManager _instance = null; 
	
    
	public static ShareManager instance()
	{ 		
		if (_instance == null) 
			_instance = new ShareManager();

		return _instance;
	}
	
	
	//////////    
    // Share //
    //////////
	
	public void Share( String imagePath, String message , String title )
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*");
		sharingIntent.putExtra(Intent.EXTRA_TEXT,message);
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));	
		// Lets the chosen app read the file URI; the EXTRA_TITLE set below carries the message,
		// not the title argument.
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE,message);
		UnityPlayer.currentActivity.startActivity(Intent.createChooser(sharingIntent, title));
	}
}
