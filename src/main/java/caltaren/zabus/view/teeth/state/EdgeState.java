/*
 * A named, coloured State that also chooses how its edge is drawn. getStroke maps the stroke type
 * to one of two Stroke objects built once when the class loads. Every edge state of the same type
 * therefore returns the same shared instance.
 */
package caltaren.zabus.view.teeth.state;

import caltaren.zabus.view.utils.ZigzagStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.io.Serializable;

/**
 * Stan grawedzi
 *
 */
public class EdgeState extends State  implements Serializable{

    /**
     * Three units wide; shared by all instances because it is static.
     */
    private static Stroke straightStroke = new BasicStroke(3);
    private static Stroke zigzagStroke = new ZigzagStroke(new BasicStroke(1.5f), 3, 5);
    protected StrokeType strokeType; //Określa sposob rysowania

    public EdgeState(){
        
    }

    public EdgeState(String name, Color color, StrokeType strokeType) {
        super(name, color);
        this.strokeType = strokeType;
    }

    public EdgeState(Integer id, String name, Color color, StrokeType strokeType) {
        super(id, name, color);
        this.strokeType = strokeType;
    }

    public StrokeType getStrokeType() {
        return strokeType;
    }

    /**
     * Picks the shared stroke that matches the current stroke type; a type without a case here
     * returns null.
     */
    public Stroke getStroke() {
        switch (strokeType) {
            case Straight:
                return straightStroke;
            case ZigZag:
                return zigzagStroke;
            default:
                return null;
        }
    }

    public void setStrokeType(StrokeType strokeType) {
        this.strokeType = strokeType;
    }
}
