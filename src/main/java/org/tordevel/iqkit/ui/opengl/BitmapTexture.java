/*
 * Uploads one drawable as a GL texture and draws it on a quad, while each BitmapTexture only
 * carries a vertical offset and an alpha for one draw. A BitmapTextureHelper is built on the GL
 * thread, where it compiles its shaders, reads their handles and uploads the image. Drawing goes
 * preDraw, then render once per BitmapTexture, then postDraw: preDraw selects the program and
 * binds the texture and vertex arrays that render relies on, and postDraw disables those arrays
 * again.
 */
package org.tordevel.iqkit.ui.opengl;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_FRAGMENT_SHADER;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.GL_VERTEX_SHADER;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glAttachShader;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glCompileShader;
import static android.opengl.GLES20.glCreateProgram;
import static android.opengl.GLES20.glCreateShader;
import static android.opengl.GLES20.glDisableVertexAttribArray;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glLinkProgram;
import static android.opengl.GLES20.glShaderSource;
import static android.opengl.GLES20.glTexParameteri;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glUseProgram;
import static android.opengl.GLES20.glVertexAttribPointer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.support.annotation.DrawableRes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import lombok.NonNull;

/**
 * Where and how opaque one textured quad is drawn; a {@link BitmapTextureHelper} draws it.
 */
public class BitmapTexture {

	/**
	 * Offset along y in the quad's units, applied by render before the caller's matrix.
	 */
	private float mTranslationY;
	/**
	 * Multiplies the texture's own alpha in the fragment shader; 1 leaves the image as decoded.
	 */
	private float mAlpha = 1f;

	public void setTranslationY(final float translationY) {
		mTranslationY = translationY;
	}

	public void setAlpha(final float alpha) {
		mAlpha = alpha;
	}

	/**
	 * Loads a drawable as a GL texture and draws it on a quad of the given size, centred on the
	 * origin in the z = 0 plane. Must be created and used on the GL thread.
	 */
	public static class BitmapTextureHelper {

		private static final String VERTEX_SHADER =
				"uniform mat4 u_MVPMatrix;\n"
				+ "attribute vec4 a_Position;\n"
				+ "attribute vec2 a_TexCoord;\n"
				+ "varying vec2 v_TexCoord;\n"
				+ "void main() {\n"
				+ "  v_TexCoord = a_TexCoord;\n"
				+ "  gl_Position = u_MVPMatrix * a_Position;\n"
				+ "}\n";

		private static final String FRAGMENT_SHADER =
				"precision mediump float;\n"
				+ "uniform sampler2D u_Texture;\n"
				+ "uniform float u_Alpha;\n"
				+ "varying vec2 v_TexCoord;\n"
				+ "void main() {\n"
				+ "  vec4 color = texture2D(u_Texture, v_TexCoord);\n"
				+ "  gl_FragColor = vec4(color.rgb, color.a * u_Alpha);\n"
				+ "}\n";

		/**
		 * Index of the unit, not the GL_TEXTURE0-based enum; unit 1 means GL_TEXTURE0 + 1 for
		 * binding and 1 for the sampler uniform.
		 */
		private final int mTextureUnit;
		private final int mTextureId;
		private final int mProgram;
		private final int mPositionHandle;
		private final int mTexCoordHandle;
		private final int mMVPMatrixHandle;
		private final int mAlphaHandle;
		private final int mTextureHandle;
		@NonNull
		private final FloatBuffer mVertexBuffer;
		/**
		 * Not final because reloadTextureBuffer replaces it; a new buffer reaches GL only at the
		 * next preDraw.
		 */
		@NonNull
		private FloatBuffer mTexCoordBuffer;
		/**
		 * Scratch matrices reused by every render call, so drawing allocates nothing.
		 */
		private final float[] mModelMatrix = new float[16];
		private final float[] mMatrix = new float[16];

		/**
		 * @param width          the quad's width
		 * @param height         the quad's height
		 * @param textureUnit    the texture unit the texture is bound to, 0 for GL_TEXTURE0
		 * @param drawableRes    the image
		 * @param flipHorizontal whether the image is mirrored left to right
		 */
		public BitmapTextureHelper(@NonNull final Context context, final float width, final float height, final int textureUnit,
								   @DrawableRes final int drawableRes, final boolean flipHorizontal) {
			mTextureUnit = textureUnit;
			// Half extents centre the quad on the origin: width 2 and height 1 give corners at x =
			// ±1 and y = ±0.5.
			final float x = width / 2f;
			final float y = height / 2f;
			// top left, bottom left, top right, bottom right: one triangle strip
			mVertexBuffer = floatBuffer(-x, y, 0f, -x, -y, 0f, x, y, 0f, x, -y, 0f);
			// Only builds a Java buffer, so it can run before any GL object exists.
			reloadTextureBuffer(flipHorizontal, false);

			mProgram = glCreateProgram();
			glAttachShader(mProgram, loadShader(GL_VERTEX_SHADER, VERTEX_SHADER));
			glAttachShader(mProgram, loadShader(GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
			glLinkProgram(mProgram);
			mPositionHandle = glGetAttribLocation(mProgram, "a_Position");
			mTexCoordHandle = glGetAttribLocation(mProgram, "a_TexCoord");
			mMVPMatrixHandle = glGetUniformLocation(mProgram, "u_MVPMatrix");
			mAlphaHandle = glGetUniformLocation(mProgram, "u_Alpha");
			mTextureHandle = glGetUniformLocation(mProgram, "u_Texture");

			final int[] textures = new int[1];
			glGenTextures(1, textures, 0);
			mTextureId = textures[0];
			// Binding on the chosen unit first makes the parameter and upload calls below apply to
			// this texture.
			glActiveTexture(GL_TEXTURE0 + mTextureUnit);
			glBindTexture(GL_TEXTURE_2D, mTextureId);
			// A GL_LINEAR minifying filter keeps the texture usable without mipmaps, which are
			// never generated here.
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
			final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
			// The upload copies the pixels into GL, so the bitmap can be recycled right after.
			GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}

		/**
		 * Rebuilds the texture coordinates, so the image is mirrored as asked.
		 */
		public void reloadTextureBuffer(final boolean flipHorizontal, final boolean flipVertical) {
			// Coordinates pair with the vertex order, so top-left gets (left, top). Flipped
			// horizontally, left is 1 and right 0, so the top-left corner samples the image's
			// right edge.
			final float left = flipHorizontal ? 1f : 0f;
			final float right = 1f - left;
			// the bitmap's first row is t = 0, so unflipped the top of the quad gets t = 0
			final float top = flipVertical ? 1f : 0f;
			final float bottom = 1f - top;
			mTexCoordBuffer = floatBuffer(left, top, left, bottom, right, top, right, bottom);
		}

		/**
		 * Must run before render, since render assumes this program is in use and the arrays are
		 * bound.
		 */
		public void preDraw() {
			glUseProgram(mProgram);
			glActiveTexture(GL_TEXTURE0 + mTextureUnit);
			glBindTexture(GL_TEXTURE_2D, mTextureId);
			// The sampler takes the unit number, not the GL_TEXTURE0 enum.
			glUniform1i(mTextureHandle, mTextureUnit);
			glEnableVertexAttribArray(mPositionHandle);
			glEnableVertexAttribArray(mTexCoordHandle);
			glVertexAttribPointer(mPositionHandle, 3, GL_FLOAT, false, 0, mVertexBuffer);
			glVertexAttribPointer(mTexCoordHandle, 2, GL_FLOAT, false, 0, mTexCoordBuffer);
		}

		/**
		 * Draws the quad moved by the texture's translation and faded by its alpha.
		 */
		public void render(@NonNull final BitmapTexture texture, @NonNull final float[] mvpMatrix) {
			// Model is a translation by mTranslationY, then mMatrix = mvpMatrix × model, so the
			// offset is applied in quad space before the caller's transform.
			Matrix.setIdentityM(mModelMatrix, 0);
			Matrix.translateM(mModelMatrix, 0, 0f, texture.mTranslationY, 0f);
			Matrix.multiplyMM(mMatrix, 0, mvpMatrix, 0, mModelMatrix, 0);
			glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMatrix, 0);
			glUniform1f(mAlphaHandle, texture.mAlpha);
			// Four vertices make the two triangles of the strip.
			glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
		}

		/**
		 * Undoes the attribute enables of preDraw once all render calls are done.
		 */
		public void postDraw() {
			glDisableVertexAttribArray(mPositionHandle);
			glDisableVertexAttribArray(mTexCoordHandle);
		}

		private static int loadShader(final int type, @NonNull final String source) {
			final int shader = glCreateShader(type);
			glShaderSource(shader, source);
			glCompileShader(shader);
			return shader;
		}

		@NonNull
		private static FloatBuffer floatBuffer(@NonNull final float... values) {
			// Four bytes per float; a direct buffer in native order is what GL can read. Twelve
			// vertex values take 48 bytes.
			final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			// Rewinding after put makes GL read from the first value.
			buffer.put(values).position(0);
			return buffer;
		}
	}

}
