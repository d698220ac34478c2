/*
 * Compiles a JSON expression tree into a tree of rule nodes. compile reads body[0].expression, and
 * parseBinaryOperator, buildBinaryNode and parseJsonNode turn it into a DefaultAstNode tree under
 * a Program root. compileNode then maps each AST node to a rule node, looking identifiers up in
 * ActionRegistry under the constructor's prefix. Each FilterNode2 it meets adds an EventKey to
 * results, and compile never clears that list, so keys pile up across calls on one instance. Any
 * exception inside compile makes it return null.
 */
package app.cep;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.PLWSwitches;
import com.uc.application.pelvedor.cep.parser.ASTNodeType;
import com.uc.application.pelvedor.cep.parser.ast.TokenType;

import app.event3.EventKey;
import app.parser.ast.AstNode;
import app.parser.ast.DefaultAstNode;
import app.registry.ActionRegistry;
import app.rule.FilterNode2;
import app.rule.RuleNode;
import app.stat.node.CountNode;
import app.stat.node.EitherNode;
import app.stat.node.JoinNode;
import app.stat.node.MaxNode;
import app.stat.node.TimedNode;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CepCompiler {
    /**
     * Put in front of every identifier before the registry lookup, so prefix "cep." and identifier
     * "click" look up "cep.click"; the tab-growing prefix parameter of compileNode plays no part
     * in lookup.
     */
    private String prefix;
    /**
     * Event keys from FilterNode2 rules, in compile order: the left operand's keys come before the
     * right's.
     */
    private List<EventKey> results = new ArrayList<>();

    public CepCompiler(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Recursive, left child before right; gives null for unhandled types and unknown identifiers,
     * and a null child result is passed on as is into the parent node's constructor.
     */
    private RuleNode compileNode(AstNode node, String prefix) {
        RuleNode rule = null;
        switch (node.getType()) {
            // Only the last child's rule is kept; compile adds at most one child, and with none
            // the result is null.
            case Program:
                for (AstNode c : node.getChildren()) {
                    rule = compileNode(c, prefix + "\t");
                }
                break;
            case And:
                RuleNode left = compileNode(node.getChildren().get(0), prefix + "\t");
                RuleNode right = compileNode(node.getChildren().get(1), prefix + "\t");
                rule = new JoinNode(left, right);
                break;
            case Or:
                left = compileNode(node.getChildren().get(0), prefix + "\t");
                right = compileNode(node.getChildren().get(1), prefix + "\t");
                rule = new EitherNode(left, right);
                break;
            case FollowedBy:
                left = compileNode(node.getChildren().get(0), prefix + "\t");
                right = compileNode(node.getChildren().get(1), prefix + "\t");
                rule = new MaxNode(left, right);
                break;
            case On:
                left = compileNode(node.getChildren().get(0), prefix + "\t");
                right = compileNode(node.getChildren().get(1), prefix + "\t");
                rule = new TimedNode(left, right);
                break;
            // Needs exactly two children, else null; maxCount stays 999999 unless the right child
            // is an int literal, so "3" gives 3 and unparsable text gives 0.
            case Count:
                if (node.getChildren() != null && node.getChildren().size() == 2) {
                    left = compileNode(node.getChildren().get(0), prefix + "\t");
                    AstNode rightNode = node.getChildren().get(1);
                    int maxCount = 999999;
                    if (rightNode.getType() == ASTNodeType.IntLiteral) {
                        maxCount = StringUtils2.parseIntOrDefault(rightNode.getText(), 0);
                    }
                    rule = new CountNode(left, null, maxCount);
                }
                break;
            case Identifier:
                String text = node.getText();
                rule = ActionRegistry.getInstance().lookup(this.prefix + text);
                // Only filter rules give event keys; a non-numeric type string becomes 0.
                if(rule instanceof FilterNode2){
                    FilterNode2 n = (FilterNode2) rule;
                    EventKey.EventKeyBuilder builder = new EventKey.EventKeyBuilder();
                    builder.withName(n.getPath());
                    builder.withType(StringUtils2.parseIntOrDefault(n.getType(), 0));
                    builder.withValue(n.getSource());
                    EventKey key = builder.build();
                    results.add(key);
                }
                break;
            default:
                break;
        }

        return rule;
    }


    /**
     * Picks by the "type" field; a literal's value stays text, and any other type gives null,
     * which makes the caller throw.
     */
    private DefaultAstNode parseJsonNode(JSONObject node) {
        if (TextUtils.equals(node.getString("type"), "Identifier")) {
            return new DefaultAstNode(ASTNodeType.Identifier, node.getString("name"));
        } else if (TextUtils.equals(node.getString("type"), "BinaryExpression")) {
            return parseBinaryOperator(node.getJSONObject("left"), node.getJSONObject("right"), TokenType.getTypeByValue(node.getString("operator")));
        } else if (TextUtils.equals(node.getString("type"), "Literal")) {
            return new DefaultAstNode(ASTNodeType.IntLiteral, node.getString("value"));
        }
        return null;
    }

    /**
     * Both operands must parse, else the RuntimeException is thrown, which compile catches,
     * returning null.
     */
    private DefaultAstNode buildBinaryNode(JSONObject left, JSONObject right, ASTNodeType type, String text) {
        DefaultAstNode node = new DefaultAstNode(type, text);
        DefaultAstNode leftNode = parseJsonNode(left);
        DefaultAstNode rightNode = parseJsonNode(right);
        if (leftNode != null && rightNode != null) {
            node.addChild(leftNode);
            node.addChild(rightNode);
        } else {
            throw new RuntimeException("params is illegal");
        }
        return node;
    }

    /**
     * Only these five operators build a node; any other leaves the result null.
     */
    private DefaultAstNode parseBinaryOperator(JSONObject left, JSONObject right, TokenType operator) {
        DefaultAstNode node = null;
        switch (operator) {
            case And:
                node = buildBinaryNode(left, right, ASTNodeType.And, TokenType.And.getValue());
                break;
            case Or:
                node = buildBinaryNode(left, right, ASTNodeType.Or, TokenType.Or.getValue());
                break;
            case FollowedBy:
                node = buildBinaryNode(left, right, ASTNodeType.FollowedBy, TokenType.FollowedBy.getValue());
                break;
            case On:
                node = buildBinaryNode(left, right, ASTNodeType.On, TokenType.On.getValue());
                break;
            case Count:
                node = buildBinaryNode(left, right, ASTNodeType.Count, TokenType.Count.getValue());
                break;
        }
        return node;
    }

    /**
     * Called only when the switch in compile is on; prefix does not grow with depth.
     */
    void dumpTree(AstNode node, String prefix) {
        // Walks the tree only; nothing is written out.
        Objects.toString(node.getType());
        node.getText();
        for (AstNode child : node.getChildren()) {
            dumpTree(child, prefix + "");
        }

    }

    public List<EventKey> getResults() {
        return results;
    }

    public RuleNode compile(String script) {
        try {
            JSONObject f = JSON.parseObject(script);
            // Only the first statement of body is read.
            JSONObject ex = f.getJSONArray("body").getJSONObject(0).getJSONObject("expression");

            DefaultAstNode root = new DefaultAstNode(ASTNodeType.Program, "");

            // Only a binary expression is added, so a lone identifier leaves the root empty and
            // compile returns null.
            if (TextUtils.equals(ex.getString("type"), "BinaryExpression"))
                root.addChild(parseBinaryOperator(ex.getJSONObject("left"), ex.getJSONObject("right"), TokenType.getTypeByValue(ex.getString("operator"))));
            if (PLWSwitches.isWebSocketEnabled()) {
                dumpTree(root, "");
            }
            return compileNode(root, "");
        } catch (Exception e) {

        }
        return null;
    }
}
