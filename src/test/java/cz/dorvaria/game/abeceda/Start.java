package cz.dorvaria.game.abeceda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app in Robolectric, its host here, from the launcher, and prints the texts on the
 * screen that it reaches. Not a test: mvn -q test -Dtest=Start -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		print(AppTest.start(false).getWindow().getDecorView());
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("screen: " + ((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
