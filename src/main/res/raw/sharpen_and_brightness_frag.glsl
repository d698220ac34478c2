precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float brightness;
uniform float sharpness;
uniform float imageWidthOffset;
uniform float imageHeightOffset;
void main() {
    vec2 dx = vec2(imageWidthOffset, 0.0);
    vec2 dy = vec2(0.0, imageHeightOffset);
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec3 n = texture2D(inputImageTexture, textureCoordinate - dx).rgb + texture2D(inputImageTexture, textureCoordinate + dx).rgb
           + texture2D(inputImageTexture, textureCoordinate - dy).rgb + texture2D(inputImageTexture, textureCoordinate + dy).rgb;
    vec3 sharp = c.rgb * (1.0 + 4.0 * sharpness) - n * sharpness;
    gl_FragColor = vec4(clamp(sharp + vec3(brightness), 0.0, 1.0), c.a);
}
