/*
 * Runs a multi-step wish wizard in one container. A step counter indexes the presenter's first
 * infos, and each info's key picks the fragment for that step; the result fragment is shown once
 * the index falls outside the infos. Fragments call back through the host interfaces: finishStep
 * advances, goBack retreats, and saveWish and setWishLabel pass choices to the presenter's first
 * result and to the category. Step 1 requires a login, and a successful login hands over to the
 * wish page and closes the wizard. Step 2 submits the first result and advances once
 * showSecondModel delivers the second model. An intent flag can start the wizard directly at step
 * 2, using ids from the extras.
 */
package com.evtetec.offer.zenbelio.step;

import app.region.RegionHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.login.LoadingDialogView;
import app.login.LoginCallback;
import app.storage.PrefsMigration;

import com.evtetec.model.Task;
import com.evtetec.model.zenbelio.step.Step01FirstInfo;
import com.evtetec.model.zenbelio.step.Step01FirstResult;
import com.evtetec.model.zenbelio.step.Step01SecondModel;
import com.evtetec.model.wishcountry.WishCountry;
import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.app.component.OFRBaseFragment;
import com.evtetec.offer.push.OFRPushReceiveService;
import com.evtetec.offer.sign.SignActivity;
import com.igexin.sdk.PushManager;

import app.user.UserInfoStore;

import ixnelor.Step01FirstPresenter;
import ixnelor.Step01FirstView;

import task.TaskLauncher;

public class Step01Activity extends OFRBaseActivity
		implements Step01WishFragment.WishHost, Step01FirstView, Step01ResultFragment.ResultHost,
		FlowFragment.FlowFragmentHost, Step01EduFragment.Step01EduHost
{
	/**
	 * Index of the current step; it selects a first info by position and changes only through the
	 * synchronized helpers. Values above 3 make refreshFragments do nothing.
	 */
	private int step = 0;

	private Step01FirstPresenter presenter;
	private TextView titleView;
	/**
	 * Label of the last tapped tag, read back through getCategory for analytics.
	 */
	private String category = "";
	/**
	 * True when the intent asked to skip to step 2; it also makes submitResult store the chosen
	 * country as the wish country.
	 */
	private boolean abroadProgram = false;

	private void attemptLogin()
	{
		presenter.flashLogin(new LoadingDialogView(this), new LoginCallback()
		{
			@Override
			public void onLoginSuccess()
			{
				// openWishPage finishes this activity, and the push client binding still runs
				// afterwards in this callback.
				openWishPage();
				PushManager pushManager = PushManager.getInstance();
				String clientId = pushManager.getClientid(getApplication());
				OFRPushReceiveService.bindPushClient(getApplication(), clientId);
			}

			@Override
			public void onLoginFailed()
			{
				Intent intent = new Intent(Step01Activity.this, SignActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("intent_is_quick_login", true);
				intent.putExtra("is_pick_school", true);
				// When a first result exists, the ids chosen so far are added so sign-in receives
				// them.
				Step01FirstResult result = getFirstResult();
				if (result != null)
				{
					intent.putExtra("step01_param_country_id", result.country_id);
					intent.putExtra("step01_param_year_id", result.year_id);
					intent.putExtra("step01_param_grade_id", result.grade_id);
				}
				startActivity(intent);
			}
		});
	}

	private synchronized void advanceStep()
	{
		step++;
	}

	private synchronized void retreatStep()
	{
		step--;
	}

	private void initPresenter()
	{
		presenter = new Step01FirstPresenter(this);
		Intent intent = getIntent();
		if (intent != null)
		{
			abroadProgram = intent.getBooleanExtra("one_minute_abroad_program", false);
			if (abroadProgram)
			{
				setStepTwo();
				readIntentParams(intent);
			}
		}
		presenter.loadFirstInfos(getLoadingIndicator());
	}

	private void setupToolbar()
	{
		Toolbar toolbar = findViewById(R.id.step01_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		titleView = findViewById(R.id.step01_titleTxt);
	}

	private void handleStepOne()
	{
		// Step 1 needs a signed-in user. Without one, the login callback either opens the wish page
		// or starts sign-in. (The stored user info is never null, so the login flag decides.)
		if (!PrefsMigration.getUserPrefs().isLoggedIn(this))
		{
			attemptLogin();
		} else
		{
			showNextStep();
		}
	}

	private void showNextStep()
	{
		advanceStep();
		refreshFragments();
	}

	private void submitResult()
	{
		Step01FirstResult result = getFirstResult();
		// The second model arrives later through showSecondModel, which stores it and advances the
		// step.
		presenter.loadSecondModel(getLoadingIndicator(), result);
		if (abroadProgram)
		{
			// Integer.valueOf throws if country_id is not a decimal integer string.
			PrefsMigration.getUserPrefs().saveWishCountry(this, new WishCountry(Integer.valueOf(result.country_id),
					RegionHelper.getNameByCountryId(Integer.valueOf(result.country_id)), "", ""));
		}
	}

	private void readIntentParams(Intent intent)
	{
		String countryId = intent.getStringExtra("step01_param_country_id");
		String yearId = intent.getStringExtra("step01_param_year_id");
		String gradeId = intent.getStringExtra("step01_param_grade_id");
		presenter.setFirstResultIds(countryId, yearId, gradeId);
	}

	private synchronized void setStepTwo()
	{
		step = 2;
	}

	private void showStepFragment(FragmentTransaction transaction, OFRBaseFragment wish1,
			OFRBaseFragment wish2, OFRBaseFragment edu,
			OFRBaseFragment result)
	{
		// getInfo returns null outside 0..size-1; for example, with three infos, step 3 falls to
		// the result fragment.
		Step01FirstInfo info = getInfo(step);
		if (info != null)
		{
			String key = info.key;
			switch (key)
			{
				case "wish_country":
					// Fragments are looked up by tag in refreshFragments and added only on first
					// use, so returning to a step reuses the same instance.
					if (null == wish1)
					{
						wish1 = Step01WishFragment.newInstance(step);
						transaction.add(R.id.step01_layout, wish1, "wish1");
					}
					transaction.show(wish1);
					break;
				case "wish_year":
					if (null == wish2)
					{
						wish2 = Step01WishFragment.newInstance(step);
						transaction.add(R.id.step01_layout, wish2, "wish2");
					}
					transaction.show(wish2);
					break;
				case "you_greade":
					if (null == edu)
					{
						edu = Step01EduFragment.newInstance(step);
						transaction.add(R.id.step01_layout, edu, "edu");
					}
					transaction.show(edu);
					break;
				default:
					break;
			}
		} else
		{
			if (null == result)
			{
				result = Step01ResultFragment.newInstance(step);
				transaction.add(R.id.step01_layout, result, "result");
			}
			transaction.show(result);
		}
		commitTransaction(transaction);
	}

	private void openWishPage()
	{
		Step01FirstResult result = getFirstResult();
		// Builds a VIEW link that carries the three ids as query parameters; result must be
		// non-null here.
		String schemeStr = new Uri.Builder()
				.scheme("horizon")
				.authority("51offer")
				.appendPath("wish_01")
				.appendQueryParameter("step01_param_country_id", result.country_id)
				.appendQueryParameter("step01_param_year_id", result.year_id)
				.appendQueryParameter("step01_param_grade_id", result.grade_id)
				.build()
				.toString();

		Task t = new Task.Builder()
				.setKeyType("VIEW")
				.setUri(schemeStr)
				.build();

		TaskLauncher.launchTask(getApplication(), t, getPageName());
		// Finishing right after the launch keeps the wizard from staying behind the wish page.
		finish();
	}

	// Hides every step fragment, then shows the one for the current step.
	private void refreshFragments()
	{
		// Values above 3 leave the current fragments as they are, and a negative step finishes the
		// activity.
		if (step > 3)
		{
			return;
		}
		if (step < 0)
		{
			finish();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Custom animations apply only to operations added after them, so they are set before the
		// hide and show calls.
		transaction.setCustomAnimations(R.anim.design_bottom_sheet_slide_in, R.anim.design_bottom_sheet_slide_out);
		Step01WishFragment wish1 = (Step01WishFragment) fm.findFragmentByTag("wish1");
		Step01WishFragment wish2 = (Step01WishFragment) fm.findFragmentByTag("wish2");
		Step01EduFragment edu = (Step01EduFragment) fm.findFragmentByTag("edu");
		Step01ResultFragment result = (Step01ResultFragment) fm.findFragmentByTag("result");
		if (null != wish1)
		{
			transaction.hide(wish1);
		}
		if (null != wish2)
		{
			transaction.hide(wish2);
		}
		if (null != edu)
		{
			transaction.hide(edu);
		}
		if (null != result)
		{
			transaction.hide(result);
		}
		showStepFragment(transaction, wish1, wish2, edu, result);
	}

	@Override
	public String getCategory()
	{
		return category;
	}

	@Override
	public void setTitle(String temp)
	{
		titleView.setText(temp);
	}

	@Override
	public void setWishLabel(String label)
	{
		category = label;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step01);
		setupToolbar();
		initPresenter();
	}

	@Override
	public Step01FirstInfo getInfo(int step)
	{
		// Any step below 0 or at or beyond the info count yields null, which showStepFragment
		// treats as the result page.
		return (step < presenter.getFirstInfos().size() && step >= 0) ? presenter.getFirstInfos()
				.get(step) : null;
	}

	@Override
	public Step01SecondModel getSecondModel()
	{
		return presenter.getSecondModel();
	}

	@Override
	public Step01FirstResult getFirstResult()
	{
		return presenter.getFirstResult();
	}

	@Override
	public void finishStep()
	{
		// Step 1 gates on login, step 2 waits for the second model, and every other step advances
		// at once.
		switch (step)
		{
			default:
				showNextStep();
				break;

			case 1:
				handleStepOne();
				break;

			case 2:
				submitResult();
				break;
		}
	}

	@Override
	public void goBack(int step)
	{
		// The step argument is ignored; the counter moves back by one.
		retreatStep();
		refreshFragments();
	}

	@Override
	public void showFirstInfos()
	{
		refreshFragments();
	}

	@Override
	public void showSecondModel(Step01SecondModel mSecond)
	{
		saveSecondModel(mSecond);
		showNextStep();
	}

	@Override
	public Step01FirstResult saveWish(String key, String value)
	{
		return presenter.updateFirstResult(key, value);
	}

	@Override
	public void showEmptyState()
	{
		titleView.setText(R.string.step01_education_result_title);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.design_fab_in, R.anim.design_fab_out);
		// replace removes every fragment in step01_layout, including the tagged step fragments, so
		// later refreshes add new ones.
		transaction.replace(R.id.step01_layout, new Step01WishEmptyFragment());
		commitTransaction(transaction);
	}

	public void saveSecondModel(Step01SecondModel model)
	{
		presenter.setSecondModel(model);
	}
}
