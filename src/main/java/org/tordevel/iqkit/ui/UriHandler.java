/*
 * Turns a URI into zero or more intents to start. URIs with the app's own scheme are split into
 * method and parameter instructions, and each instruction is offered to every registered handler.
 * Other URIs are matched by prefix against a fixed embed host, the viewable protocols and an info
 * page. Two handlers are registered at construction, and handlers added later are tried after them
 * in insertion order.
 */
package org.tordevel.iqkit.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.app.MainActivity;
import org.tordevel.iqkit.ui.web.WebActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UriHandler {

	private static final Logger log = LoggerFactory.getLogger(UriHandler.class);

	/**
	 * Holds one method name and its decoded parameter; the parameter is null when decoding failed.
	 */
	public static class Instruction {
		
		private String mMethod;
		private String mParam;
		
		Instruction(String method, String param) {
			mMethod = method;
			mParam = param;
		}
		
		public String getMethod() {
			return mMethod;
		}
		
		public String getParam() {
			return mParam;
		}
	}
	
	public static interface InstructionHandler {
		boolean canHandleInstruction(@NonNull Instruction instruction);
		Intent getIntent(Context context, Instruction instruction);
	}
	
	/**
	 * Matches instructions whose method equals the given name exactly, case included.
	 */
	public static abstract class InstructionHandlerBase implements InstructionHandler {

		private String mInstructionName;
		
		public InstructionHandlerBase(@NonNull String name) {
			if (name == null) {
				throw new NullPointerException("name");
			}
			mInstructionName = name;
		}
		
		@Override
		public boolean canHandleInstruction(Instruction instruction) {
			return instruction.getMethod().equals(mInstructionName);
		}		
	}
	
	private static final String SCHEME = "tordevel";
	private static final String UTF_8 = "UTF-8";
	
	private Collection<InstructionHandler> mInstructionHandlers = new ArrayList<InstructionHandler>();
	
	public UriHandler() {
		// For "fullscreen", the parameter is parsed as a URI and opened full screen in the web
		// activity.
		registerInstructionHandler(new InstructionHandlerBase("fullscreen") {
			@Override
			public Intent getIntent(Context context, Instruction instruction) {
				return handleFullscreenUrl(context, Uri.parse(instruction.getParam()));
			}
		});
		
		// Both "iq" and "url" map to a search that uses the parameter as the query.
		registerInstructionHandler(new InstructionHandler() {
			@Override
			public boolean canHandleInstruction(Instruction instruction) {
				return instruction.getMethod().equals("iq") || instruction.getMethod().equals("url");
			}
			@Override
			public Intent getIntent(Context context, Instruction instruction) {
				return handleSearch(context, instruction.getParam());
			}
		});
	}
	
	public void registerInstructionHandler(InstructionHandler handler) {
		mInstructionHandlers.add(handler);
	}

	@NonNull
	public Iterable<Intent> handle(@NonNull Context context, @NonNull Uri uri) {
		if (context == null) {
			throw new NullPointerException("context");
		}
		if (uri == null) {
			throw new NullPointerException("uri");
		}

		// The result is empty when the URI matches no branch, such as a web address outside every
		// listed prefix.
		Collection<Intent> intents = new ArrayList<Intent>();
		
		if (SCHEME.equalsIgnoreCase(uri.getScheme())) {
			for (Instruction i: getInstructions(uri)) {
				// Every handler that accepts an instruction adds an intent, so an instruction
				// accepted by two handlers yields two intents, in registration order.
				for (InstructionHandler handler: mInstructionHandlers) {
					if (handler.canHandleInstruction(i)) {
						intents.add(handler.getIntent(context, i));
					}
				}
			}

		} else if (uri.toString().startsWith("http://embed.wirewax.com") || isYouTubeVideo(uri)) {
			// These prefix checks compare the whole string case-sensitively, unlike the scheme
			// check above.
			log.debug("full screen uri: {}", uri);
			intents.add(handleFullscreenUrl(context, uri));
			
		} else if (isViewableProtocol(uri)) {
			
			// market, tel and mailto URIs go to the system as a plain view action carrying the URI
			// as data.
			log.debug("viewable uri: {}", uri);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			intents.add(intent);
			
		} else if (uri.toString().startsWith("http://player.wirewax.com/appGo.php")) {
			// This branch is reached only when the earlier prefixes did not match.
			log.debug("wirewax info uri: {}", uri);
			
			intents.add(MainActivity.getWebFragmentIntent(context, uri));
		}
		
		return intents;
	}
	
	private boolean isViewableProtocol(Uri uri) {
		String url = uri.toString();
		return url.startsWith("market://") || url.startsWith("tel:") || url.startsWith("mailto:");
	}

	private boolean isYouTubeVideo(Uri uri) {
		return false;
	}

	/**
	 * Splits the authority and path into method/parameter pairs.
	 */
	@NonNull
	private static Iterable<Instruction> getInstructions(@NonNull Uri uri) {
		if (uri == null) {
			throw new NullPointerException("uri");
		}
		Collection<Instruction> instructions = new ArrayList<Instruction>();
		
		// A URI with an empty path yields no instructions even when it has an authority, since
		// every instruction needs a parameter.
		if (uri.getPath().length() < 1) {
			return instructions;
		}
		
		// Splitting the encoded path keeps an encoded slash inside a parameter from acting as a
		// separator; each parameter is decoded only after the split.
		String query = uri.getEncodedPath().substring(1);
		List<String> parts = new ArrayList<String>(Arrays.asList(query.split("/")));
		parts.add(0, uri.getAuthority());
		
		log.debug("parts: {}", parts);
		
		// Parts are consumed in pairs and a final unpaired part is dropped, so [iq, abc, url]
		// yields only (iq, abc).
		for (int i = 0; i + 1 < parts.size(); i += 2) {
			Instruction instruction = new Instruction(parts.get(i), decodeParam(parts.get(i + 1)));
			instructions.add(instruction);
			log.debug("url instruction: {} {}", instruction.getMethod(), instruction.getParam());
		}
		
		return instructions;
	}

	private static String decodeParam(String param) {
		try {
			// Form decoding also turns + into a space, so "a+b" arrives as "a b".
			param = URLDecoder.decode(param, UTF_8);
		} catch (UnsupportedEncodingException e) {
			log.error("charset problem for string {} {}", param, e.getMessage());
			param = null;
		} catch (IllegalArgumentException e) {
			// A malformed escape such as a lone % makes the decoder throw; null is then returned
			// instead of the raw text.
			log.error("bad escape in string {} {}", param, e.getMessage());
			param = null;
		}
		return param;
	}

	@Nullable
	private Intent handleFullscreenUrl(Context context, Uri uri) {
		Intent intent = WebActivity.getIntent(context, null, uri, true);
		// The extra asks for full screen in addition to the flag already passed to the web
		// activity.
		intent.putExtra("force_fullscreen", true);
		return intent;
	}

	@Nullable
	private Intent handleSearch(Context context, String query) {
		return MainActivity.getSearchIntent(context, query);
	}
	
}
