package com.ralrefen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class NavigationTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void tabBarFavouritesAndBackButtonsOpenTheScreensTheyName() throws Exception {
		startServer(data());
		homeActivity home = start(homeActivity.class, null);
		int[] buttons = { R.id.bttail1, R.id.bttail2, R.id.bttail3, R.id.bttail4, R.id.bthome1, R.id.bthome2,
				R.id.bthome3, R.id.homefav };
		Class<?>[] screens = { tabteacherActivity.class, tabtikuActivity.class, tabDayiActivity.class,
				tabnewsActivity.class, tabtikuActivity.class, tabteacherActivity.class, tabnewsActivity.class,
				favActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			next(home, (Class<Activity>) screens[i]);
		}
		assertTrue(home.isFinishing());

		tabteacherActivity teacher = start(tabteacherActivity.class, null);
		click(teacher, R.id.fav);
		favActivity fav = next(teacher, favActivity.class);
		click(fav, R.id.bttail4);
		next(fav, tabnewsActivity.class);
		click(fav, R.id.back);
		next(fav, homeActivity.class);
	}
}
