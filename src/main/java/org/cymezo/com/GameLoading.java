/*
 * Launches the football H5 game through a pass-through activity. onCreate starts GameActivityV
 * with the game's asset page and an ispause extra of 0, then finishes at once. playFootball
 * reaches this activity through the static _context, which the most recent onCreate stored.
 */
package org.cymezo.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import h5game.GameActivityV;

public class GameLoading extends Activity{
	static Context _context;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		_context = this;
		int isPause = 0;
		Intent _h5Game = new Intent(_context, GameActivityV.class);
	    _h5Game.putExtra("assertPath", "file:///android_asset/h5games/football/index.html");
	    _h5Game.putExtra("ispause", isPause); 
	    _context.startActivity(_h5Game); 
	    finish();
	}
	
	/**
	 * Uses the _context saved by an earlier onCreate, so it needs this activity to have been
	 * created at least once; otherwise _context is null.
	 */
	public static void playFootball(){
		int isPause = 0;
		Intent _h5Game = new Intent(_context, GameLoading.class);
	    _h5Game.putExtra("assertPath", "file:///android_asset/h5games/football/index.html");
	    _h5Game.putExtra("ispause", isPause); 
	    _context.startActivity(_h5Game);
	}
}
