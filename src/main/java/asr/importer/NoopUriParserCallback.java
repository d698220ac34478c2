/*
 * ImportHandler implementation that adds no members, passed when importing several shared files at
 * once.
 */
package asr.importer;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;

public final class NoopUriParserCallback implements ExternalUriParser.ImportHandler {}
