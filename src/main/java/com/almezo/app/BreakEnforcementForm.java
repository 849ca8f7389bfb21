/*
 * Shows an enforcement form for a break start, a break end or a clock-out, selected by the
 * "triggerType" extra. It collects yes/no answers and a drawn signature, then reports the answers
 * as a small XML string and uploads the signature as a JPEG attachment. Trigger types ending in
 * "-nobreak" show a free-text reason box instead, and submitting it posts an update for a rule
 * handed over through SharedInstance. Button listeners set pairs of answered/answer flags that
 * receiveSignature later validates. onCreate pre-sets the flags of hidden questions so those
 * questions never block submission.
 */
package com.almezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.almezo.app.objects.Job;
import com.almezo.interfaces.AlmezoRunnable;
import com.almezo.interfaces.SignatureReceiver;
import com.almezo.objects.UserContext;
import com.almezo.util.AlmezoDateTime;
import com.almezo.util.MessageGenerator;
import com.almezo.util.RuleContext;
import com.almezo.util.RuleContextObject;
import com.almezo.util.RuleHandler;
import com.almezo.util.SharedInstance;
import com.almezo.util.TableObjects.ConfigTableObject;
import com.almezo.util.TableObjects.PremiumPayQuestionsTableObject;
import com.almezo.util.Tools;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class BreakEnforcementForm extends AppCompatActivity implements SignatureReceiver{
	
		/**
		 * String resource shown as the page title in the header bar on every resume.
		 */
		final static int PAGETITLE_RESOURCE=R.string.headings_breakenforcementform;
		HeaderBarFragment hFrag;
		ConnectionBarFragment cFrag;
		/**
		 * Fragment manager used both to add the header and connection bars and to find them again
		 * by tag after the activity is recreated.
		 */
		FragmentManager manager=getSupportFragmentManager();
		private Activity mActivity;
		/**
		 * One of "start", "end", "clockout" or a value ending in "-nobreak". It defaults to
		 * "start" when the intent has no extra, and it picks the questions, the validation rule
		 * and the attachment type.
		 */
		private String triggerType;

		/**
		 * Each question keeps two flags: "Answered" records that a button was tapped, and "Answer"
		 * holds yes (true) or no (false). An Answer value means nothing while its Answered flag is
		 * false.
		 */
		private boolean firstQuestionAnswered=false;
		private boolean firstQuestionAnswer=false;

		/**
		 * Follow-up shown only on clock-out after the first question is answered No.
		 */
		private boolean firstQuestionContextAnswered=false;
		private boolean firstQuestionContextAnswer=false;

		/**
		 * Second follow-up shown on clock-out when the first follow-up is answered No. A Yes here,
		 * after No on the two earlier questions, marks premium pay.
		 */
		private boolean firstQuestionContext2Answered=false;
		private boolean firstQuestionContext2Answer=false;

		private boolean secondQuestionAnswered=false;
		private boolean secondQuestionAnswer=false;

		private boolean thirdQuestionAnswered=false;
		private boolean thirdQuestionAnswer=false;

		/**
		 * Decide whether each clock-out question is shown and written into the answer XML. They
		 * stay true for every other trigger type and come from the config table for clock-out.
		 */
		private boolean showInjuryQuestion=true;
		private boolean showAllBreakQuestion=true;
		private boolean showOvertimeQuestion=true;

		/**
		 * Submission work built inside the confirmation dialog's callback and run right after the
		 * activity is asked to finish.
		 */
		private AlmezoRunnable pendingRunnable=null;

		/**
		 * Hands the signature to receiveSignature, which does all the checking and submitting, and
		 * reports false to the caller.
		 */
		@Override
		public boolean submitSignature(Bitmap signature, Bundle extras)
        {
            receiveSignature(signature, extras);
            return false;
        }

        @Override
        public void receiveSignature(final Bitmap signature, final Bundle extras)
		{
			// A null signature is ignored without any message, so the form stays open.
			if(signature==null)
				return;

			//Check for answers to questions
			boolean checksOK=true;
			// Clock-out check. It fails if any of the three questions is unanswered, or if the
			// first is No and the follow-up is unanswered, or if both are No and the second
			// follow-up is unanswered. Example: first No, follow-up Yes, second No, third No
			// passes. First No, follow-up No, with the second follow-up untouched, fails.
			if(triggerType.equals("clockout") && 
						(
							!firstQuestionAnswered
							||
							(
								firstQuestionAnswered
								&&
									(
										!firstQuestionAnswer
										&&
										(
											!firstQuestionContextAnswered
											||
											(
												!firstQuestionContextAnswer
												&&
												!firstQuestionContext2Answered
											)
										)
									)
							)
							||
							!secondQuestionAnswered
							||
							!thirdQuestionAnswered
						)
				)
				checksOK=false;

			// Break start/end check. The first question must be answered, and if it is No, the
			// second must be answered too. A Yes on the first question is enough by itself.
			if(!triggerType.equals("clockout") && 
						(
							!firstQuestionAnswered
							||
							(
								firstQuestionAnswered
								&&
									(
										!firstQuestionAnswer
										&&
										!secondQuestionAnswered
									 )
							)
						)
				)
				checksOK=false;
			// Stops here and leaves the form open, so the user can answer the missing questions
			// and sign again.
			if(!checksOK)
			{
				Toast.makeText(mActivity, getString(R.string.break_enforcement_answersrequired), Toast.LENGTH_LONG).show();
				return;
			}

			// Nothing is submitted until the user confirms in the dialog. Cancel passes a null
			// runnable, so the form simply stays open.
			SharedInstance.showAlert(mActivity, getString(R.string.SUBMIT), getString(R.string.break_enforcement_confirm), getString(R.string.CONFIRM), getString(R.string.CANCEL), new AlmezoRunnable() {
				@Override
				public void run() {
					pendingRunnable=new AlmezoRunnable() {
						@Override
						public void run() {
							// For a checker user the answers go out in a Bundle together with the
							// checker's job. Otherwise premium pay is set directly, and the user
							// context is replaced with a new UserContext before the attachment is
							// built.
							UserContext dummyUser=SharedInstance.getCheckerUser();

							Job dummyJob=SharedInstance.getCurrentJob();

							// The answer XML is filled in below and passed to the break
							// enforcement complete runnable. The answers are kept as text and are
							// not sent as separate fields.
							String tempBuf="";
							if(triggerType.equals("clockout"))
							{
								//Store answers to questions in xml format, pass them in with the break enforcement complete runnable
								tempBuf = "<MealEnforcementAnswers>";
								Bundle answerBundle = null;
								if (dummyUser != null && Tools.isCheckerUser(dummyUser.getDeviceId())) {
									answerBundle = new Bundle();
									// Premium pay on clock-out means the first answer was No, the
									// first follow-up was No and the second follow-up was Yes.
									// Example: No, No, Yes gives true; No, Yes gives false
									// whatever the second follow-up holds.
									answerBundle.putBoolean("isPremiumPay", !firstQuestionAnswer && !firstQuestionContextAnswer && firstQuestionContext2Answer);
									dummyJob = SharedInstance.getCurrentCheckerJob(dummyUser.getDeviceId());
								} else {
									if(!firstQuestionAnswer && !firstQuestionContextAnswer && firstQuestionContext2Answer)
										SharedInstance.setPremiumPay(true);

									// A Yes on the injury question fires every valid
									// "premiumpayinjury" rule for the current job. Each rule gets
									// its first context object when it has one, and is fired
									// without one otherwise. This runs only for users who are not
									// checker users.
									if(thirdQuestionAnswer)
									{
										RuleHandler ruleHandler=RuleHandler.getInstance();
										ArrayList<RuleContext> rulesList = ruleHandler.getValidRulesFromCriteria("premiumpayinjury", null, true, dummyJob);
										for (RuleContext rule : rulesList) {
											ArrayList<RuleContextObject> contextObjects = ruleHandler.getRuleContextObjects(rule);
											if(contextObjects.size()>0)
											{
												ruleHandler.fireRule(rule, contextObjects.get(0), null);
											}
											else{
												ruleHandler.fireRule(rule);
											}
										}
									}
									dummyUser=new UserContext();
								}

								// Only the questions shown on the form are written into the XML.
								// Example: with the overtime question hidden, the XML holds
								// answer1 and answer3 only.
								if(showAllBreakQuestion)
									tempBuf+="<answer1>"+firstQuestionAnswer+"</answer1>";

								if(showOvertimeQuestion)
									tempBuf+="<answer2>"+secondQuestionAnswer+"</answer2>";

								if(showInjuryQuestion)
									tempBuf+="<answer3>"+thirdQuestionAnswer+"</answer3>";

								tempBuf+="</MealEnforcementAnswers>";

								// The attachment is keyed by device id and job external id, joined
								// with a comma. The file name reuses the job external id.
								String identifier = dummyUser.getDeviceId() + "," + dummyJob.getExternalID();
								String descrip = "MBS_clockout_"+dummyJob.getExternalID()+".jpg";

								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// The signature is compressed to JPEG at quality 50 into memory
								// before being handed over as a byte array.
								signature.compress(Bitmap.CompressFormat.JPEG, 50, stream);

								Bundle additionalProperties=new Bundle();
								additionalProperties.putString("attachToId", identifier);
								additionalProperties.putString("attachToType", "CLOCK_OUT");
								additionalProperties.putString("descrip", descrip);
								additionalProperties.putString("fileName", descrip);
								additionalProperties.putString("identifier", identifier);
								additionalProperties.putString("timestamp", AlmezoDateTime.generateTimeStamp());

								// Checker users get the Bundle form, which carries the premium pay
								// flag and the XML. Other users get the plain XML string.
								if(answerBundle!=null)
								{
									answerBundle.putString("enforcementAnswers",tempBuf);
									SharedInstance.runBreakEnforcementCompleteRunnable(answerBundle);
								}
								else
									SharedInstance.runBreakEnforcementCompleteRunnable(tempBuf);
								SharedInstance.submitAttachment(stream.toByteArray(), additionalProperties, "Signature", dummyUser);
							}
							else{
								//Store answers to questions in xml format, pass them in with the break enforcement complete runnable
								Bundle answerBundle=null;
								// Only a non-checker whose first answer is No and second answer is
								// Yes takes the else branch that sets premium pay. Every other
								// non-checker keeps premium pay untouched, and checkers get the
								// flag inside answerBundle instead.
								if ((dummyUser != null && Tools.isCheckerUser(dummyUser.getDeviceId())) || firstQuestionAnswer || !secondQuestionAnswer) {
									if (dummyUser != null && Tools.isCheckerUser(dummyUser.getDeviceId())) {
										answerBundle = new Bundle();
										answerBundle.putBoolean("isPremiumPay", !firstQuestionAnswer && secondQuestionAnswer);
										dummyJob = SharedInstance.getCurrentCheckerJob(dummyUser.getDeviceId());
									}
									else
										dummyUser=new UserContext();
								}
								else{
									SharedInstance.setPremiumPay(true);
									dummyUser=new UserContext();
								}

								// Unlike clock-out, each answer is written as "unanswered", "true"
								// or "false". Example: first Yes with the second never shown gives
								// answer1 true and answer2 unanswered.
								tempBuf = "<MealEnforcementAnswers><answer1>" + ((!firstQuestionAnswered) ? "unanswered" : (firstQuestionAnswer) ? "true" : "false") + "</answer1>";
								tempBuf += "<answer2>" + ((!secondQuestionAnswered) ? "unanswered" : (secondQuestionAnswer) ? "true" : "false") + "</answer2>";
								tempBuf += "</MealEnforcementAnswers>";

								// A break start reports completion before the attachment
								// properties are built, and a break end reports it after. Any
								// other trigger type that reaches this branch reports nothing.
								if(triggerType.equals("start")) {
									if(answerBundle!=null)
									{
										answerBundle.putString("enforcementAnswers",tempBuf);
										SharedInstance.runBreakEnforcementCompleteRunnable(answerBundle);
									}
									else
										SharedInstance.runBreakEnforcementCompleteRunnable(tempBuf);
								}

								// The break attachment id adds the job's break external id to the
								// device and job ids. The file name uses a freshly generated
								// external id, so repeated breaks get distinct names.
								String identifier = dummyUser.getDeviceId() + "," + dummyJob.getExternalID() + "," + dummyJob.getBreakExternalID();
								String descrip = "MBS_break_" + MessageGenerator.generateExternalID() + ".jpg";

								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								signature.compress(Bitmap.CompressFormat.JPEG, 50, stream);

								// Every non-clockout trigger other than "end" is filed as
								// START_BREAK.
								String attachToType = (triggerType.equals("end")) ? "END_BREAK" : "START_BREAK";
								Bundle additionalProperties = new Bundle();
								additionalProperties.putString("attachToId", identifier);
								additionalProperties.putString("attachToType", attachToType);
								additionalProperties.putString("descrip", descrip);
								additionalProperties.putString("fileName", descrip);
								additionalProperties.putString("identifier", identifier);
								additionalProperties.putString("timestamp", AlmezoDateTime.generateTimeStamp());

								if(triggerType.equals("end")) {
									if(answerBundle!=null)
									{
										answerBundle.putString("enforcementAnswers",tempBuf);
										SharedInstance.runBreakEnforcementCompleteRunnable(answerBundle);
									}
									else
										SharedInstance.runBreakEnforcementCompleteRunnable(tempBuf);
								}

								SharedInstance.submitAttachment(stream.toByteArray(), additionalProperties, "Signature", dummyUser);
							}
							Toast.makeText(mActivity, getString(R.string.SUBMITTING), Toast.LENGTH_LONG).show();
						}
					};

					// finish() only schedules the activity to close, so the runnable still runs in
					// this instance and its toast can use mActivity. The completion runnable is
					// cleared after use so that a later screen cannot fire it again.
					finish();
					if(pendingRunnable!=null)
						pendingRunnable.run();

					SharedInstance.clearBreakEnforcementCompleteRunnable();
				}
			}, null);
		}
		
		@Override
		protected void onCreate(Bundle staticSavedInstance)
		{
			super.onCreate(staticSavedInstance);
			
			//Sets the layout
			setContentView(R.layout.activity_breakenforcementform);
			// Stored for the anonymous listeners and runnables, which need the Activity for toasts
			// and dialogs.
			mActivity=this;
			pendingRunnable=null;

			// Optional table of custom question texts per language. When it is null, or set to use
			// defaults, the string resources are shown.
			PremiumPayQuestionsTableObject qTab=SharedInstance.getPremiumPayQuestionsTable();

			///////////////////////////////////////////////////////////////////////
			if(manager.findFragmentByTag("headerBar")==null && manager.findFragmentByTag("connectionBar") == null)
			{
				hFrag = new HeaderBarFragment();
				addHeaderBarFrag();
				
				cFrag = new ConnectionBarFragment();
				Bundle cFragArguments = new Bundle();
				// Tells the connection bar which view it works with, here the form's scroll view.
				cFragArguments.putInt("viewid", R.id.scrollView1);
				cFrag.setArguments(cFragArguments);
				addConnectionBarFrag();
			}
			else
			{
				hFrag=(HeaderBarFragment)manager.findFragmentByTag("headerBar");
				cFrag=(ConnectionBarFragment)manager.findFragmentByTag("connectionBar");
			}

			final Intent intent=getIntent();
			triggerType="start";

			if(intent.hasExtra("triggerType"))
				triggerType=intent.getStringExtra("triggerType");

			////////// Reason entry view
			final LinearLayout firstQuestionContainer=(LinearLayout)findViewById(R.id.firstQuestionContainer);
			LinearLayout reasonContainer=(LinearLayout)findViewById(R.id.reasonContainer);
			// A "-nobreak" trigger swaps the signature and questions for a reason box. The return
			// at the end of this block skips the whole question setup.
			if(triggerType!=null && triggerType.endsWith("-nobreak"))
			{
				final String userCtxID=intent.getStringExtra("userCtxID");
				// The rule that caused this screen is fetched from SharedInstance's passer by key.
				// The submit listener needs it to post its update.
				final RuleContext triggeringRule=(RuleContext)SharedInstance.getReferenceFromPasser("breakenforcement-nobreakrule");

				((RelativeLayout)findViewById(R.id.signatureblock)).setVisibility(View.GONE);
				firstQuestionContainer.setVisibility(View.GONE);
				reasonContainer.setVisibility(View.VISIBLE);

				TextView reasonTextView=(TextView)findViewById(R.id.reasonText);
				final EditText reasonEntry=(EditText)findViewById(R.id.reasonEntry);
				Button reasonSubmitButton=(Button)findViewById(R.id.reasonSubmit);

				String tempReason=intent.getStringExtra("popupText");
				// A missing or empty "popupText" extra falls back to the default reason prompt.
				if(tempReason==null || tempReason.equals(""))
					tempReason=getString(R.string.break_enforcement_reason_default);

				reasonTextView.setText(tempReason);
				reasonSubmitButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0)
					{
						// The reason is encoded before the emptiness check, and the encoded text
						// is what gets posted.
						String reason=SharedInstance.encodeString(reasonEntry.getText().toString());

						if(reason.equals(""))
						{
							Toast.makeText(mActivity, getString(R.string.break_enforcement_reason_required), Toast.LENGTH_LONG).show();
							return;
						}

						// Hides the soft keyboard before the screen closes, when a view has focus.
						View view = getCurrentFocus();
				        if (view != null) {
				            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				        }

				        Bundle dataBundle=new Bundle();
				        dataBundle.putString("reasonExtra", reason);
				        UserContext user=new UserContext(userCtxID);
				        RuleHandler ruleHandler=RuleHandler.getInstance();

						// The update carries the rule's first context object when there is one.
						// The reason travels in dataBundle under "reasonExtra", and the
						// checker-user flag is worked out from the user context id.
						ArrayList<RuleContextObject> contextObjects=ruleHandler.getRuleContextObjects(triggeringRule);
						if(contextObjects.size()>0)
						{
							ruleHandler.postRuleUpdate(user, triggeringRule, contextObjects.get(0), null, userCtxID, null, Tools.isCheckerUser(userCtxID), dataBundle);
						}
						else
							ruleHandler.postRuleUpdate(user, triggeringRule, null, null, userCtxID, null, Tools.isCheckerUser(userCtxID), dataBundle);
						// Marks the rule as fired for this device, then reports completion with no
						// answers before closing.
						triggeringRule.setHasFired(true, user.getDeviceId());

						SharedInstance.runBreakEnforcementCompleteRunnable();
						finish();
					}
				});
				return;
			}
			else{
				ConfigTableObject configTab=SharedInstance.getConfig();
				// Only clock-out reads the config table. Break start and end keep all three flags
				// true, so nothing is pre-answered for them.
				showInjuryQuestion=(!triggerType.equals("clockout")) ? true : configTab.premiumPayShowInjuryQ();
				showAllBreakQuestion=(!triggerType.equals("clockout")) ? true : configTab.premiumPayShowAllBreaksQ();
				showOvertimeQuestion=(!triggerType.equals("clockout")) ? true : configTab.premiumPayShowOvertimeQ();

				bodyLabel:
				{
					String breakTitle=null;

					if(intent.hasExtra("breakTitle"))
						breakTitle=intent.getStringExtra("breakTitle");


					TextView breakTitleText=(TextView)findViewById(R.id.breakTitle);
					breakTitleText.setText(breakTitle);

					TextView firstQuestionText=(TextView)findViewById(R.id.firstQuestionText);
					TextView secondQuestionText=(TextView)findViewById(R.id.secondQuestionText);
					TextView thirdQuestionText=(TextView)findViewById(R.id.thirdQuestionText);

					TextView firstQuestionContextText=(TextView)findViewById(R.id.firstQuestionContextText);
					TextView firstQuestionContext2Text=(TextView)findViewById(R.id.firstQuestionContext2Text);

					LinearLayout firstQuestionContextContainer=(LinearLayout)findViewById(R.id.firstQuestionContextContainer);
					LinearLayout firstQuestionContext2Container=(LinearLayout)findViewById(R.id.firstQuestionContext2Container);

					// A hidden question is pre-answered so the checks in receiveSignature pass.
					// First counts as Yes, overtime as No and injury as No, which keeps premium
					// pay and the injury rules from triggering.
					if(!showAllBreakQuestion)
					{
						firstQuestionContainer.setVisibility(View.GONE);
						firstQuestionAnswered=true;
						firstQuestionAnswer=true;
					}

					LinearLayout secondQuestionContainer=(LinearLayout)findViewById(R.id.secondQuestionContainer);
					if(!showOvertimeQuestion)
					{
						secondQuestionContainer.setVisibility(View.GONE);
						secondQuestionAnswered=true;
						secondQuestionAnswer=false;
					}

					LinearLayout thirdQuestionContainer=(LinearLayout)findViewById(R.id.thirdQuestionContainer);
					if(!showInjuryQuestion)
					{
						thirdQuestionContainer.setVisibility(View.GONE);
						thirdQuestionAnswered=true;
						thirdQuestionAnswer=false;
					}

					String question1Body=getString(R.string.break_enforcement_first);
					String question2Body=getString(R.string.break_enforcement_second);
					String firstContext1=getString(R.string.break_enforcement_first_context1);
					String firstContext2=getString(R.string.break_enforcement_first_context2);

					// Language code in upper case, for example "en" becomes "EN". It selects the
					// custom question text for the device language.
					String locale=Locale.getDefault().getLanguage().toUpperCase();

					if(triggerType.equals("start"))
					{
						// A custom text replaces the default only when it is non-null and
						// non-empty. Each question is checked on its own.
						if(qTab!=null && !qTab.useDefaults())
						{
							if(qTab.getBntViolationQuestion(locale)!=null && !qTab.getBntViolationQuestion(locale).equals(""))
								question1Body=qTab.getBntViolationQuestion(locale);

							if(qTab.getBntViolationRequired(locale)!=null && !qTab.getBntViolationRequired(locale).equals(""))
								question2Body=qTab.getBntViolationRequired(locale);
						}

						// Builds the "[hourth]" replacement from "triggerMins". Example: 120 is a
						// whole number of hours, so it becomes "the 2" plus Tools' suffix plus "
						// hour". 90 is not, so 90*60 = 5400 is formatted by AlmezoDateTime and "
						// of work" is appended.
						int triggerTime=intent.getIntExtra("triggerMins", -1);

						String length="";

						if (triggerTime%60==0)
						{
							length="the "+(triggerTime/60)+Tools.getNumberSuffix(triggerTime/60)+" hour";
						}
						else{
							length=AlmezoDateTime.formatTimeForUserDisplay(triggerTime*60, "DHM", false);
							length=length.trim()+" of work";
						}

						firstQuestionText.setText(question1Body.replace("[hourth]", length));
						secondQuestionText.setText(question2Body.replace("[hourth]", length));
					}
					else if(triggerType.equals("end"))
					{
						// "[length]" becomes the minute count plus " min". Example: 30 gives "30
						// min".
						long triggerTime=intent.getIntExtra("triggerLengthMinutes", -1);

						String length=triggerTime+" min";
						question1Body=getString(R.string.break_enforcement_first_end);
						question2Body=getString(R.string.break_enforcement_second_end);

						if(qTab!=null && !qTab.useDefaults())
						{
							if(qTab.getBtsViolationQuestion(locale)!=null && !qTab.getBtsViolationQuestion(locale).equals(""))
								question1Body=qTab.getBtsViolationQuestion(locale);

							if(qTab.getBtsViolationRequired(locale)!=null && !qTab.getBtsViolationRequired(locale).equals(""))
								question2Body=qTab.getBtsViolationRequired(locale);
						}

						firstQuestionText.setText(question1Body.replace("[length]", length));
						secondQuestionText.setText(question2Body.replace("[length]", length));
					}
					else if(triggerType.equals("clockout"))
					{
						question1Body=getString(R.string.break_enforcement_first_clockout);
						firstContext1=getString(R.string.break_enforcement_first_context1);
						firstContext2=getString(R.string.break_enforcement_first_context2);
						question2Body=getString(R.string.break_enforcement_second_clockout);
						String thirdQuestion=getString(R.string.break_enforcement_third_clockout);

						if(qTab!=null && !qTab.useDefaults())
						{
							if(qTab.getCoppAdherenceQuestion(locale)!=null && !qTab.getCoppAdherenceQuestion(locale).equals(""))
								question1Body=qTab.getCoppAdherenceQuestion(locale);

							if(qTab.getCoppAdherenceViolation(locale)!=null && !qTab.getCoppAdherenceViolation(locale).equals(""))
								firstContext1=qTab.getCoppAdherenceViolation(locale);

							if(qTab.getCoppAdherenceRequired(locale)!=null && !qTab.getCoppAdherenceRequired(locale).equals(""))
								firstContext2=qTab.getCoppAdherenceRequired(locale);

							if(qTab.getCoppOvertimeConfirmation(locale)!=null && !qTab.getCoppOvertimeConfirmation(locale).equals(""))
								question2Body=qTab.getCoppOvertimeConfirmation(locale);

							if(qTab.getCoppInjuryConfirmation(locale)!=null && !qTab.getCoppInjuryConfirmation(locale).equals(""))
								thirdQuestion=qTab.getCoppInjuryConfirmation(locale);
						}

						// Clock-out texts need no placeholder replacement and are set as they are.
						// The break title is hidden for this trigger type.
						firstQuestionText.setText(question1Body);
						firstQuestionContextText.setText(firstContext1);
						firstQuestionContext2Text.setText(firstContext2);
						secondQuestionText.setText(question2Body);
						thirdQuestionText.setText(thirdQuestion);

						if(showAllBreakQuestion)
							firstQuestionContainer.setVisibility(View.VISIBLE);
						
						if(showOvertimeQuestion)
							secondQuestionContainer.setVisibility(View.VISIBLE);

						if(showInjuryQuestion)
							thirdQuestionContainer.setVisibility(View.VISIBLE);

						breakTitleText.setVisibility(View.GONE);
					}

					// Single-entry state lists. The empty state set matches every state, so the
					// tint stays the same when the button is pressed or disabled.
					final ColorStateList greenCsl=new ColorStateList(
						new int[][]{
							new int[]{}
						},
						new int[]{getResources().getColor(R.color.specialgreen)}
					);

					final ColorStateList grayCsl=new ColorStateList(
						new int[][]{
							new int[]{}
						},
						new int[]{getResources().getColor(R.color.ltgrey)}
					);

					//First question set
					///First- yes
					///First- no
					final Button firstQuestionYes=(Button)findViewById(R.id.firstQuestionYes);
					final Button firstQuestionNo=(Button)findViewById(R.id.firstQuestionNo);
					firstQuestionYes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							// Up to API 21 the selected button gets a solid background color and
							// its partner goes back to the default button drawable. Newer versions
							// switch background tints between the green and grey lists.
							if(Build.VERSION.SDK_INT<=21)
							{
								firstQuestionYes.setBackgroundColor(0xFF00FF00);
								firstQuestionNo.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(firstQuestionYes, greenCsl);
								ViewCompat.setBackgroundTintList(firstQuestionNo, grayCsl);
							}

							// The prompt to sign appears only on the first tap, and never on
							// clock-out, where more questions follow.
							if(!firstQuestionAnswered && !triggerType.equals("clockout"))
								Toast.makeText(mActivity, getString(R.string.break_enforcement_pleasesign), Toast.LENGTH_LONG).show();

							firstQuestionAnswered=true;
							firstQuestionAnswer=true;
							// Yes on the first question hides whatever only follows a No. On
							// clock-out that is both follow-ups; for a break it is the second
							// question, which validation then no longer needs.
							if(triggerType.equals("clockout"))
							{
								firstQuestionContextContainer.setVisibility(View.GONE);
								firstQuestionContext2Container.setVisibility(View.GONE);
							}
							else
								secondQuestionContainer.setVisibility(View.GONE);
						}
					});

					firstQuestionNo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(Build.VERSION.SDK_INT<=21)
							{
								firstQuestionNo.setBackgroundColor(0xFF00FF00);
								firstQuestionYes.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(firstQuestionNo, greenCsl);
								ViewCompat.setBackgroundTintList(firstQuestionYes, grayCsl);
							}

							firstQuestionAnswered=true;
							firstQuestionAnswer=false;
							// No on the first question brings the follow-up back. The second
							// follow-up also returns when the first follow-up was already answered
							// No, for example after a switch from Yes back to No.
							if(triggerType.equals("clockout"))
							{
								firstQuestionContextContainer.setVisibility(View.VISIBLE);
								//New question if meal was missed
								if(firstQuestionContextAnswered && !firstQuestionContextAnswer)
								{
									firstQuestionContext2Container.setVisibility(View.VISIBLE);
								}
							}
							// Shows the second question again, which a Yes on the first question
							// may have hidden for a break start or end.
							if(showOvertimeQuestion)
							{
								secondQuestionContainer.setVisibility(View.VISIBLE);
							}
						}
					});

					/// Context driven question
					final Button firstQuestionContextYes=(Button)findViewById(R.id.firstQuestionContextYes);
					final Button firstQuestionContextNo=(Button)findViewById(R.id.firstQuestionContextNo);

					firstQuestionContextYes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(Build.VERSION.SDK_INT<=21)
							{
								firstQuestionContextYes.setBackgroundColor(0xFF00FF00);
								firstQuestionContextNo.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(firstQuestionContextYes, greenCsl);
								ViewCompat.setBackgroundTintList(firstQuestionContextNo, grayCsl);
							}

							firstQuestionContextAnswered=true;
							firstQuestionContextAnswer=true;

							// Yes on the follow-up hides the second follow-up. Its earlier answer
							// stays stored, but the premium pay condition ignores it once this
							// answer is true.
							if(triggerType.equals("clockout"))
								firstQuestionContext2Container.setVisibility(View.GONE);
						}
					});

					firstQuestionContextNo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(Build.VERSION.SDK_INT<=21)
							{
								firstQuestionContextNo.setBackgroundColor(0xFF00FF00);
								firstQuestionContextYes.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(firstQuestionContextNo, greenCsl);
								ViewCompat.setBackgroundTintList(firstQuestionContextYes, grayCsl);
							}

							firstQuestionContextAnswered=true;
							firstQuestionContextAnswer=false;

							if(triggerType.equals("clockout"))
								firstQuestionContext2Container.setVisibility(View.VISIBLE);
						}
					});

					/// Context-driven question 2
					final Button firstQuestionContext2Yes=(Button)findViewById(R.id.firstQuestionContext2Yes);
					final Button firstQuestionContext2No=(Button)findViewById(R.id.firstQuestionContext2No);

					firstQuestionContext2Yes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(Build.VERSION.SDK_INT<=21)
							{
								firstQuestionContext2Yes.setBackgroundColor(0xFF00FF00);
								firstQuestionContext2No.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(firstQuestionContext2Yes, greenCsl);
								ViewCompat.setBackgroundTintList(firstQuestionContext2No, grayCsl);
							}

							// Only these flags change here. Whether the answer counts toward
							// premium pay is decided at submit time in the confirmation runnable.
							firstQuestionContext2Answered=true;
							firstQuestionContext2Answer=true;
						}
					});

					firstQuestionContext2No.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(Build.VERSION.SDK_INT<=21)
							{
								firstQuestionContext2No.setBackgroundColor(0xFF00FF00);
								firstQuestionContext2Yes.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(firstQuestionContext2No, greenCsl);
								ViewCompat.setBackgroundTintList(firstQuestionContext2Yes, grayCsl);
							}

							firstQuestionContext2Answered=true;
							firstQuestionContext2Answer=false;
						}
					});

					//Second Question set
					///Second
					///Second- yes
					///Second- no
					final Button secondQuestionYes=(Button)findViewById(R.id.secondQuestionYes);
					final Button secondQuestionNo=(Button)findViewById(R.id.secondQuestionNo);
					secondQuestionYes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(Build.VERSION.SDK_INT<=21)
							{
								secondQuestionYes.setBackgroundColor(0xFF00FF00);
								secondQuestionNo.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(secondQuestionYes, greenCsl);
								ViewCompat.setBackgroundTintList(secondQuestionNo, grayCsl);
							}

							// Tapping the second question shows the prompt to sign only the first
							// time, and never on clock-out.
							if(!secondQuestionAnswered && !triggerType.equals("clockout"))
								Toast.makeText(mActivity, getString(R.string.break_enforcement_pleasesign), Toast.LENGTH_LONG).show();

							secondQuestionAnswered=true;
							secondQuestionAnswer=true;
						}
					});

					secondQuestionNo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(Build.VERSION.SDK_INT<=21)
							{
								secondQuestionNo.setBackgroundColor(0xFF00FF00);
								secondQuestionYes.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(secondQuestionNo, greenCsl);
								ViewCompat.setBackgroundTintList(secondQuestionYes, grayCsl);
							}

							if(!secondQuestionAnswered && !triggerType.equals("clockout"))
								Toast.makeText(mActivity, getString(R.string.break_enforcement_pleasesign), Toast.LENGTH_LONG).show();

							secondQuestionAnswered=true;
							secondQuestionAnswer=false;
						}
					});

					//Third Question Set
					final Button thirdQuestionYes=(Button)findViewById(R.id.thirdQuestionYes);
					final Button thirdQuestionNo=(Button)findViewById(R.id.thirdQuestionNo);
					thirdQuestionYes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(Build.VERSION.SDK_INT<=21)
							{
								thirdQuestionYes.setBackgroundColor(0xFF00FF00);
								thirdQuestionNo.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(thirdQuestionYes, greenCsl);
								ViewCompat.setBackgroundTintList(thirdQuestionNo, grayCsl);
							}

							// The injury question exists only on clock-out, so unlike the other
							// questions it shows the prompt to sign on its first tap with no
							// trigger check.
							if(!thirdQuestionAnswered)
								Toast.makeText(mActivity, getString(R.string.break_enforcement_pleasesign), Toast.LENGTH_LONG).show();

							thirdQuestionAnswered=true;
							thirdQuestionAnswer=true;
						}
					});

					thirdQuestionNo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							if(Build.VERSION.SDK_INT<=21)
							{
								thirdQuestionNo.setBackgroundColor(0xFF00FF00);
								thirdQuestionYes.setBackgroundResource(android.R.drawable.btn_default);
							}
							else{
								ViewCompat.setBackgroundTintList(thirdQuestionNo, greenCsl);
								ViewCompat.setBackgroundTintList(thirdQuestionYes, grayCsl);
							}

							if(!thirdQuestionAnswered)
								Toast.makeText(mActivity, getString(R.string.break_enforcement_pleasesign), Toast.LENGTH_LONG).show();

							thirdQuestionAnswered=true;
							thirdQuestionAnswer=false;
						}
					});

					((Button)findViewById(R.id.signature_cancel)).setVisibility(View.GONE);
				}
			}
		}
		
		/** Creates the header bar fragment on the page. */
		public void addHeaderBarFrag(){
			// Needs hFrag to be set first. onCreate creates it just before calling this, and the
			// fragment is added to R.id.container under the tag "headerBar".
			FragmentTransaction frag=manager.beginTransaction();
			frag.add(R.id.container, hFrag, "headerBar");
			frag.commit();
		}
		
		/** Creates the connection bar fragment on the page. */
		public void addConnectionBarFrag(){
			// Needs cFrag and its arguments set first. The fragment is added under the tag
			// "connectionBar", which onCreate uses to find it after recreation.
			FragmentTransaction frag=manager.beginTransaction();
			frag.add(R.id.container, cFrag, "connectionBar");
			frag.commit();
		}
	
		/**
		 * hFrag must not be null here. Both branches in onCreate assign it before the first
		 * resume, and this also registers the activity as the current one.
		 */
		@Override
		protected void onResume()
		{
			//Sets the title for the header bar
			hFrag.setPageTitle(PAGETITLE_RESOURCE,false);
			
			SharedInstance.setCurrentActivity(this);
			SharedInstance.activityResumed();
			super.onResume();
		}
		
		@Override
		   public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// A back press without repeats is routed to onBackPressed, so the completion runnable
			// is cleared. Held-down repeats and all other keys go to the default handling.
			if(Integer.parseInt(android.os.Build.VERSION.SDK) > 5
		        && keyCode == KeyEvent.KEYCODE_BACK
		        && event.getRepeatCount() == 0)
		    {
			   onBackPressed();
		       return true; 
		    }
				
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		public void onBackPressed()
		{
			// Leaving by back submits nothing and clears the completion runnable. Whatever waits
			// for the form is then never told it completed.
			SharedInstance.clearBreakEnforcementCompleteRunnable();
			this.finish();
		}
		
		@Override
		public void onPause()
		{
			super.onPause();
		}
			
		@Override
		public void onDestroy()
		{
			super.onDestroy();
		}
	}
