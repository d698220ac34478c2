/*
 * Class with no members whose only content is implementing TransformListener.
 */
package app.live.stub;

public class AlohaModuleStub implements TransformListener {

}
