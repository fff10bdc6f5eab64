const test = require('node:test');
const assert = require('node:assert');
const Game = require('../../main/assets/game.js');

// A 5x6 board with no two touching tiles alike, but for the ones set; new tiles are the top one.
function board(set) {
    const game = new Game(() => 0);
    game.cells = game.cells.map((n, i) => (i % 5 + Math.floor(i / 5)) % 2 + 1);
    Object.assign(game.cells, set);
    game.score = Math.max(...game.cells);
    game.over = !game.hasJoin();
    return game;
}

test('two touching equal tiles join into the next number and the score rises', () => {
    const game = board({ 0: 7, 1: 7, 10: 4, 15: 4 });
    assert.ok(game.join(0, 1));
    assert.strictEqual(game.cells[1], 8);
    assert.strictEqual(game.score, 8);
    assert.ok(game.join(10, 15));
    assert.strictEqual(game.cells[15], 5);
    assert.strictEqual(game.score, 8);
});

test('unequal or apart tiles do not join', () => {
    const game = board({ 0: 7, 1: 6, 2: 7, 4: 6, 5: 6 });
    const cells = game.cells.slice();
    assert.ok(!game.join(0, 1));
    assert.ok(!game.join(0, 2));
    assert.ok(!game.join(4, 5));
    assert.deepStrictEqual(game.cells, cells);
});

test('the game ends when no join is left, and starts again', () => {
    const game = board({ 0: 7, 1: 7 });
    assert.ok(!game.over);
    game.join(0, 1);
    assert.ok(game.over);
    game.restart();
    assert.ok(!game.over);
    assert.strictEqual(game.cells.length, 30);
    assert.ok(game.score <= 3);
});
