/*
 * Routes a Uri either through an InstructionChain, when its scheme is tordevel, or to a small set
 * of recognized URIs. For a chain, executeChain takes the first instruction and finds the first
 * registered handler whose canHandleInstruction accepts it. It then passes that handler a
 * callback. On success the callback removes the head and posts the next step to the main looper,
 * so the chain advances one instruction per callback. Cancel, error or no matching handler stops
 * the chain. getIntent resolves only the first instruction without running it.
 */
package org.tordevel.iqkit.ui.uri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.tordevel.iqkit.analytics.AnalyticsProxy;
import org.tordevel.iqkit.model.Event;
import org.tordevel.iqkit.ui.app.SearchResultActivity;
import org.tordevel.iqkit.ui.web.WebActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes URIs. Those with the tordevel scheme run as an instruction chain; a few other recognized
 * URIs open a matching activity.
 */
public class UriHandler {

	private static final Logger log = LoggerFactory.getLogger(UriHandler.class);

	/**
	 * Compared with equalsIgnoreCase, so "TORDEVEL:" URIs also count as chains.
	 */
	private static final String SCHEME = "tordevel";

	/**
	 * Lookup order is insertion order, and getHandler returns the first match, so a handler
	 * registered later cannot take over a method an earlier one accepts.
	 */
	private Collection<InstructionHandler> mInstructionHandlers = new ArrayList<>();

	private InstructionHandler mFullScreenInstructionHandler = new BaseInstructionHandler("fullscreen") {
		@Override
		public Intent getIntent(Context context, Instruction instruction) {
			return fullscreenIntent(context, Uri.parse(instruction.getParam()));
		}
	};

	/**
	 * Its getIntent returns null, so the inherited handleInstruction calls onCancel and an "iq" or
	 * "url" instruction ends the chain without starting an activity.
	 */
	private InstructionHandler mSearchInstructionHandler = new BaseInstructionHandler("iq") {
		@Override
		public boolean canHandleInstruction(Instruction instruction) {
			return instruction.getMethod().equals("iq") || instruction.getMethod().equals("url");
		}

		@Override
		public Intent getIntent(Context context, Instruction instruction) {
			return null;
		}
	};

	private AnalyticsProxy mAnalyticsProxy;

	@Inject
	public UriHandler(AnalyticsProxy analyticsProxy, Gson gson) {
		mAnalyticsProxy = analyticsProxy;

		// Registration order sets lookup priority: the fullscreen handler is checked before the
		// search handler.
		registerInstructionHandler(mFullScreenInstructionHandler);
		registerInstructionHandler(mSearchInstructionHandler);
	}

	/**
	 * Handles URIs beginning with tordevel: as an instruction chain, other URIs if they are recognized
	 *
	 * @return true, if the URI was handled
	 */
	public boolean handleUri(@NonNull Context context, @NonNull Uri uri) {

		log.debug("handleUri:uri={}", uri.toString());

		// The scheme check ignores case. Any tordevel URI counts as handled, even if no instruction
		// runs.
		if (SCHEME.equalsIgnoreCase(uri.getScheme())) {
			InstructionChain chain = new InstructionChain(uri);
			// Returns before later instructions run, because each step after the first is posted
			// to the main looper.
			executeChain(context, chain);
			// Counts as handled even when the chain is empty or no handler matches.
			return true;
		}

		Intent intent = getNonTordevelIntent(context, uri);

		if (intent != null) {
			context.startActivity(intent);
			return true;
		}

		return false;
	}

	/**
	 * Runs the instructions in a chain.
	 * Executes the first instruction by delegating to a matching InstructionHandler
	 * and, on success, continues with the remaining instructions.
	 */
	private void executeChain(@NonNull final Context context, @NonNull final InstructionChain chain) {
		final Instruction instruction = chain.first();

		InstructionHandler handler = getHandler(instruction);

		if (instruction != null && handler != null) {
			log.debug("executing instruction: {}", instruction);

			handler.handleInstruction(context, instruction, new InstructionHandlerCallback() {
				@Override
				public void onSuccess() {
					log.debug("instruction handler: onSuccess");
					// One analytics event is sent per successful instruction, with the method as
					// action and the decoded parameter as label.
					analyticsEvent(Event.Category.TORDEVEL_UI_URL, instruction.getMethod(), instruction.getParam());
					// Removing the head is what makes first() return the next instruction on the
					// following run; without it the same instruction would run again.
					chain.getInstructions().pollFirst();

					if (chain.getInstructions().size() == 0) {
						finish();
					} else {
						// Posting defers the next step until this callback has returned, instead
						// of nesting executeChain inside the handler's call.
						new Handler(Looper.getMainLooper()).post(() -> executeChain(context, chain));
					}
				}

				@Override
				public void onCancel() {
					log.debug("instruction handler: onCancel");
					finish();
				}

				@Override
				public void onError(Exception exception) {
					log.error("instruction handler: onError", exception);
					finish();
				}

				// Only logs; ending the chain means not scheduling another step.
				private void finish() {
					log.debug("chain finished executing: {}", chain);
				}
			});
		}
	}

	private InstructionHandler getHandler(@Nullable Instruction instruction) {
		if (instruction == null) return null;

		for (InstructionHandler instructionHandler : mInstructionHandlers) {
			if (instructionHandler.canHandleInstruction(instruction)) {
				return instructionHandler;
			}
		}

		log.debug("no handler for instruction: {}", instruction);
		return null;
	}

	/**
	 * Builds an Intent without starting it. For tordevel URIs, only the first instruction is
	 * resolved and any later ones are ignored.
	 */
	public Intent getIntent(@NonNull Context context, @NonNull Uri uri) {
		if (SCHEME.equalsIgnoreCase(uri.getScheme())) {
			InstructionChain chain = new InstructionChain(uri);
			Instruction instruction = chain.first();
			InstructionHandler handler = getHandler(instruction);
			return handler == null ? null : handler.getIntent(context, instruction);
		}

		return getNonTordevelIntent(context, uri);
	}

	/**
	 * @return Intent for the passed Uri, which does not start with tordevel: or null, if the URI was not recognized
	 */
	@Nullable
	private Intent getNonTordevelIntent(@NonNull Context context, @NonNull Uri uri) {
		Intent intent = null;

		// All prefix checks here are case-sensitive string comparisons on the full URI text, so an
		// https form of these URLs does not match.
		if (uri.toString().startsWith("http://embed.wirewax.com")) {
			log.debug("full screen uri: {}", uri);
			intent = fullscreenIntent(context, uri);

		} else {
			if (isViewableProtocol(uri)) {
				log.debug("viewable uri: {}", uri);
				intent = new Intent("android.intent.action.VIEW");
				intent.setData(uri);

			} else if (uri.toString().startsWith("http://player.wirewax.com/appGo.php")) {
				log.debug("wirewax info uri: {}", uri);
				// Returns directly, skipping the shared intent variable.
				return SearchResultActivity.getWebFragmentIntent(context, uri);
			}
		}

		// Null when no prefix matched, which makes handleUri return false.
		return intent;
	}

	public void registerInstructionHandler(InstructionHandler instructionHandler) {
		mInstructionHandlers.add(instructionHandler);
	}

	/**
	 * @return true, if the URI is a market, tel or mailto URI
	 */
	private boolean isViewableProtocol(Uri uri) {
		String uriString = uri.toString();
		return uriString.startsWith("market://") || uriString.startsWith("tel:") || uriString.startsWith("mailto:");
	}

	/**
	 * @param url url
	 * @return Intent for displaying the specified url fullscreen
	 */
	@Nullable
	private Intent fullscreenIntent(Context context, Uri url) {
		Intent intent;
		intent = WebActivity.getIntent(context, null, url, true);
		return intent;
	}

	/**
	 * All six analyticsEvent overloads forward their arguments unchanged to the injected proxy.
	 */
	public void analyticsEvent(Event.Category category, Event.Action action) {
		mAnalyticsProxy.analyticsEvent(category, action);
	}

	public void analyticsEvent(Event.Category category, Event.Action action, String label) {
		mAnalyticsProxy.analyticsEvent(category, action, label);
	}

	public void analyticsEvent(Event.Category category, Event.Action action, String label, Long value) {
		mAnalyticsProxy.analyticsEvent(category, action, label, value);
	}

	public void analyticsEvent(Event.Category category, String action, String label) {
		mAnalyticsProxy.analyticsEvent(category, action, label);
	}

	public void analyticsEvent(Event.Category category, String action, String label, Long value) {
		mAnalyticsProxy.analyticsEvent(category, action, label, value);
	}

	public void analyticsEvent(String category, String action, String label, Long value) {
		mAnalyticsProxy.analyticsEvent(category, action, label, value);
	}

}
