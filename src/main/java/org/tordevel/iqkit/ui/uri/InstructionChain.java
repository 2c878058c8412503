package org.tordevel.iqkit.ui.uri;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A sequence of instructions within a URL,
 * s.t. each instruction can be passed to a different instructionHandler
 * for further processing.
 */
public class InstructionChain {

    private static final Logger log = LoggerFactory.getLogger(InstructionChain.class);
    private static final String UTF_8 = "UTF-8";
    private Uri mUri;
    /**
     * A LinkedList so the executor can poll the head after each instruction succeeds.
     */
    private LinkedList<Instruction> mInstructions;

    public InstructionChain(Uri uri) {
        mUri = uri;
        mInstructions = new LinkedList<>(getInstructions(uri));
    }

    @Override
    public String toString() {
        return mUri.toString();
    }

    /**
     * @return first instruction or null
     */
    public Instruction first() {
        return mInstructions.size() > 0 ? mInstructions.get(0) : null;
    }

    /**
     * @return all instructions
     */
    @NonNull
    private Collection<Instruction> getInstructions(@NonNull Uri uri) {
        Collection<Instruction> instructions = new ArrayList<>();
        // An empty path yields no instructions, even when the authority names a method.
        if (!(uri.getPath().length() < 1)) {
            // Splits the encoded path so an escaped slash inside a parameter stays in its segment.
            // Each parameter is decoded only after splitting. substring(1) drops the leading
            // slash.
            String path = uri.getEncodedPath().substring(1);
            List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
            parts.add(0, uri.getAuthority());
            log.debug("parts: {}", parts);
            // each pair of parts (method, parameter) forms one instruction
            for (int i = 0; i + 1 < parts.size(); i += 2) {
                Instruction instruction = new Instruction(parts.get(i), decodeParam(parts.get(i + 1)));
                instructions.add(instruction);
                log.debug("url instruction: {} {}", instruction.getMethod(), instruction.getParam());
            }
        }
        return instructions;
    }

    /**
     * @param param String to transform
     * @return transformed String or null on exception
     */
    @Nullable
    private static String decodeParam(String param) {
        try {
            // URLDecoder also turns '+' into a space.
            param = URLDecoder.decode(param, UTF_8);
        } catch (UnsupportedEncodingException e) {
            log.error("charset problem for string {} {}", param, e.getMessage());
            param = null;
        } catch (IllegalArgumentException e) {
            log.error("bad escape in string {} {}", param, e.getMessage());
            param = null;
        }
        return param;
    }

    /**
     * Returns a Deque of instructions which can be used to determine the
     * order of instructions, the URI consists of.
     *
     * @return Deque of instructions
     */
    public LinkedList<Instruction> getInstructions() {
        // Returns the live list, so polling it changes what first() returns.
        return mInstructions;
    }

}
