/*
 * Turns SVG path data into an android.graphics.Path, optionally mapping every point through a
 * Matrix. parsePath has nextCommand cut one command letter and its argument text off the input. It
 * reads the numbers with parsePoints and makes relative coordinates absolute against the current
 * point. It then maps them with transformPoints and adds the matching Path call. Only M, L, H, V,
 * C, S, Q, T and Z, in either case, are recognised. Each command consumes one set of points, and
 * further coordinates in its text are ignored.
 */
package com.quamera.photoshake.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

public final class SvgPathParser {
    /**
     * Removes the leading command letter, moves the text up to the next command letter into
     * segmentPath, then strips spaces and commas before that letter. svgPath must not be empty.
     * Returns '\0' and changes neither builder when svgPath does not start with a command letter.
     */
    private static char nextCommand(StringBuilder svgPath, StringBuilder segmentPath) {
        char command = '\0';
        char[] commandChars = new char[]{'M', 'm', 'L', 'l', 'H', 'h', 'V', 'v', 'C', 'c', 'S', 's', 'Q', 'q', 'T', 't', 'Z', 'z'};
        char[] delimiterChars = new char[]{' ', ','};
        char nextChar = svgPath.charAt(0);
        int i;
        for(i = 0; i < commandChars.length; i++)
            if(nextChar == commandChars[i])
                break;
        if(i < commandChars.length) {
            command = nextChar;
            svgPath.delete(0, 1);
            segmentPath.setLength(0);
            // e.g. after the M is removed, "10,20 L30 40" gives segment "10,20 " and leaves "L30
            // 40".
            i = indexOfAny(svgPath.toString(), commandChars);
            if(i < 0) {
                segmentPath.append(svgPath);
                svgPath.setLength(0);
            }
            else {
                segmentPath.append(svgPath.substring(0, i));
                svgPath.delete(0, i);
                skipDelimiters(svgPath, delimiterChars);
            }
        }
        return command;
    }

    /**
     * Index of the first character of input that appears in matches, or -1.
     */
    private static int indexOfAny(String input, char[] matches) {
        for(int i = 0; i < input.length(); i++) {
            for(int j = 0; j < matches.length; j++) {
                if(input.charAt(i) == matches[j])
                    return i;
            }
        }
        return -1;
    }

    /**
     * Reads up to maxPoints x,y pairs from the front of path, consuming what it reads, and stores
     * new PointF objects in result. A lone number becomes one point with only x set, which is how
     * H and V pass their single value. When more than one number is read, an unpaired last
     * coordinate is dropped.
     */
    private static int parsePoints(StringBuilder path, PointF[] result, int maxPoints) {
        char[] delimiterChars = new char[]{' ', ',', '-'};
        float[] coordinates = new float[8];
        int coordIndex = 0;
        boolean done = false;
        while(!done) {
            if(path.length() == 0)
                break;
            int i;
            // A leading '-' is a sign, so the search starts after it and the index is shifted back
            // by one. A '-' elsewhere ends a number, so "10-5" reads as 10 then -5.
            if(path.charAt(0) == '-') {
                i = indexOfAny(path.substring(1, path.length() - 1), delimiterChars);
                if(i >= 0)
                    ++i;
            }
            else
                i = indexOfAny(path.toString(), delimiterChars);
            if(i < 0) {
                coordinates[coordIndex] = Float.parseFloat(path.toString());
                path.setLength(0);
                coordIndex++;
            }
            else {
                coordinates[coordIndex] = Float.parseFloat(path.substring(0, i));
                path.delete(0, i);
                // '-' is not skipped here, so it stays as the sign of the next number.
                skipDelimiters(path, new char[]{' ', ','});
                coordIndex++;
            }
            // Stops once maxPoints points are read, so result never takes more than it holds.
            if(coordIndex / 2 >= maxPoints)
                done = true;
        }
        int pointCount;
        if(coordIndex == 1) {
            result[0] = new PointF();
            result[0].x = coordinates[0];
            pointCount = 1;
        }
        else
            for(pointCount = 0; pointCount < coordIndex / 2; pointCount++)
                result[pointCount] = new PointF(coordinates[pointCount * 2], coordinates[pointCount * 2 + 1]);
        return pointCount;
    }

    /**
     * Appends the commands in input to path, or to a new Path when path is null, and returns it;
     * matrix may be null for no mapping. current and start stay in source coordinates, and only
     * the values handed to the Path are mapped.
     */
    public static Path parsePath(Path path, String input, Matrix matrix) {
        // A move is only added to a newly created path
        boolean isNewPath = path == null;
        if(path == null)
            path = new Path();
        StringBuilder svgPath = new StringBuilder(input);
        StringBuilder segmentPath = new StringBuilder();
        // pointsRef keeps the last parsed points in source coordinates across commands, and
        // pointsNew receives their mapped copies; three slots cover the most any command uses.
        PointF[] pointsRef = new PointF[]{new PointF(), new PointF(), new PointF()};
        PointF[] pointsNew = new PointF[]{new PointF(), new PointF(), new PointF()};
        PointF current = new PointF(0.0f, 0.0f);
        // Where the current subpath began; a close command returns the current point there.
        PointF start = new PointF(0.0f, 0.0f);
        PathSegment prevSegment = PathSegment.S_NONE;
        boolean done = false;
        while(!done && svgPath.length() != 0) {
            boolean relative = false;
            char command = nextCommand(svgPath, segmentPath);
            // Lower-case commands fall through to their upper-case ones with relative coordinates
            switch(command) {
                case 'h':
                case 'l':
                case 'v':
                    relative = true;
                case 'H':
                case 'L':
                case 'V': {
                    PointF[] nextPoint = new PointF[1];
                    parsePoints(segmentPath, nextPoint, 1);
                    // H keeps the current y; e.g. at (5, 7), "h3" goes to (8, 7).
                    if(command == 'H' || command == 'h') {
                        if(relative)
                            nextPoint[0].x += current.x;
                        nextPoint[0].y = current.y;
                    }
                    else if(command == 'V' || command == 'v') {
                        // V's single number arrives in x and is moved to y; e.g. at (5, 7), "v2"
                        // goes to (5, 9).
                        nextPoint[0].y = nextPoint[0].x;
                        if(relative)
                            nextPoint[0].y += current.y;
                        nextPoint[0].x = current.x;
                    }
                    else if(relative) {
                        nextPoint[0].x += current.x;
                        nextPoint[0].y += current.y;
                    }
                    current.set(nextPoint[0]);
                    prevSegment = PathSegment.S_LINE;
                    transformPoints(nextPoint, pointsNew, 1, matrix);
                    path.lineTo(pointsNew[0].x, pointsNew[0].y);
                    break;
                }
                case 'm':
                    relative = true;
                case 'M': {
                    PointF[] movePoint = new PointF[1];
                    parsePoints(segmentPath, movePoint, 1);
                    if(relative) {
                        movePoint[0].x += current.x;
                        movePoint[0].y += current.y;
                    }
                    current.set(movePoint[0]);
                    start.set(current);
                    prevSegment = PathSegment.S_MOVE;
                    // On a path passed in, M still resets current and start, but drawing continues
                    // from that path's own last point.
                    if(isNewPath) {
                        transformPoints(movePoint, pointsNew, 1, matrix);
                        path.moveTo(pointsNew[0].x, pointsNew[0].y);
                    }
                    break;
                }
                case 'q':
                case 't':
                    relative = true;
                case 'Q':
                case 'T': {
                    int quadPoints = parsePoints(segmentPath, pointsRef, 2);
                    if(relative) {
                        for(int i = 0; i < quadPoints; i++) {
                            pointsRef[i].x += current.x;
                            pointsRef[i].y += current.y;
                        }
                    }
                    // With one point, as for T or a one-point Q, the control becomes the current
                    // point, so the segment runs straight to the end point.
                    if(quadPoints != 2) {
                        pointsRef[1].set(pointsRef[0]);
                        pointsRef[0].set(current);
                    }
                    current.set(pointsRef[1]);
                    prevSegment = PathSegment.S_QUAD_CURVE;
                    transformPoints(pointsRef, pointsNew, 2, matrix);
                    path.quadTo(pointsNew[0].x, pointsNew[0].y, pointsNew[1].x, pointsNew[1].y);
                    break;
                }
                case 'Z':
                case 'z':
                    path.close();
                    current.set(start);
                    break;
                case 'c':
                case 's':
                    relative = true;
                case 'C':
                case 'S': {
                    // Copies the previous cubic's second control point before parsePoints replaces
                    // pointsRef's entries; it stays (0, 0) after any other segment.
                    PointF prevControl = new PointF();
                    if(prevSegment == PathSegment.S_CUBIC_CURVE)
                        prevControl.set(pointsRef[1]);
                    int cubicPoints = parsePoints(segmentPath, pointsRef, 3);
                    if(relative) {
                        for(int i = 0; i < cubicPoints; i++) {
                            pointsRef[i].x += current.x;
                            pointsRef[i].y += current.y;
                        }
                    }
                    boolean smoothPoint = prevSegment == PathSegment.S_CUBIC_CURVE;
                    // Fewer than three points, whatever the letter, are taken as a smooth curve.
                    // The two points become the second control and the end, and the first control
                    // is the previous control reflected through the current point. For example,
                    // current (10, 10) and previous control (6, 8) give (14, 12). After a
                    // non-cubic segment, the current point is used instead.
                    if(cubicPoints != 3) {
                        if(smoothPoint) {
                            pointsRef[2].set(pointsRef[1]);
                            pointsRef[1].set(pointsRef[0]);
                            pointsRef[0].set(2.0f * current.x - prevControl.x, 2.0f * current.y - prevControl.y);
                        }
                        else {
                            pointsRef[2].set(pointsRef[1]);
                            pointsRef[1].set(pointsRef[0]);
                            pointsRef[0].set(current);
                        }
                    }
                    current.set(pointsRef[2]);
                    prevSegment = PathSegment.S_CUBIC_CURVE;
                    transformPoints(pointsRef, pointsNew, 3, matrix);
                    path.cubicTo(pointsNew[0].x, pointsNew[0].y, pointsNew[1].x, pointsNew[1].y, pointsNew[2].x, pointsNew[2].y);
                    break;
                }
                // Any other character, including nextCommand's '\0', ends parsing and leaves the
                // rest of the input unread.
                default:
                    done = true;
                    break;
            }
        }
        return path;
    }

    /**
     * Removes leading characters found in delimiterChars, stopping at the first other character or
     * when path is empty.
     */
    private static void skipDelimiters(StringBuilder path, char[] delimiterChars) {
        while(path.length() > 0) {
            char nextChar = path.charAt(0);
            boolean isDelimiter = false;
            for(int i = 0; i < delimiterChars.length; i++)
                if(nextChar == delimiterChars[i])
                    isDelimiter = true;
            if(!isDelimiter)
                break;
            path.delete(0, 1);
        }
    }

    /**
     * Writes the first length points into outputPoints, mapped through matrix when it is not null,
     * e.g. a scale of 2 maps (3, 4) to (6, 8); the mapping works on a copy, so inputPoints is
     * unchanged.
     */
    private static void transformPoints(PointF[] inputPoints, PointF[] outputPoints, int length, Matrix matrix) {
        if(matrix != null) {
            float[] p = new float[length * 2];
            for(int i = 0; i < length; i++) {
                p[i * 2] = inputPoints[i].x;
                p[i * 2 + 1] = inputPoints[i].y;
            }

            matrix.mapPoints(p);

            for(int i = 0; i < length; i++) {
                outputPoints[i].x = p[i * 2];
                outputPoints[i].y = p[i * 2 + 1];
            }
        }
        else
            for(int i = 0; i < length; i++)
                outputPoints[i].set(inputPoints[i]);
    }
}
