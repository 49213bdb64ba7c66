/*
 * Shows the splash layout, then a background thread waits three seconds and opens LoginActivity.
 * onPause calls finish, so the splash leaves the back stack once the next screen covers it.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.tordelia.omeupredio.R;

public class SplashScreen extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);

		Thread timerThread = new Thread(){

			public void run(){

				try{

					sleep(3000);

				}catch(InterruptedException e){

					e.printStackTrace();

				}finally{
                    // This is in finally, so an interrupted sleep still leads straight to
                    // LoginActivity.
                    Intent intent = new Intent(SplashScreen.this,
							LoginActivity.class);

					// isFinishing is read from the background thread after the wait.
					if (!isFinishing()) // o usuário saiu durante a espera
						startActivity(intent);

				}
			}
		};

		timerThread.start();

	}

	@Override

	protected void onPause(){

		super.onPause();

		//Remove a activity do statck
		finish();
	}
}
