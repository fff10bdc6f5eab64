// Game Twenty's page: tap two touching tiles of the same number to join them into the next number.
// The rules run without a page too (node --test); the page part runs where there is no module.
var W = 5, H = 6;

function Game(random) {
    this.random = random || Math.random;
    this.restart();
}

Game.prototype.restart = function () {
    this.score = 0;
    this.cells = [];
    for (var i = 0; i < W * H; i++) this.cells.push(this.newTile());
    this.score = Math.max.apply(null, this.cells);
    this.over = !this.hasJoin();
};

// A new tile is one of the five numbers below the highest one made, so the game climbs past 20.
Game.prototype.newTile = function () {
    var top = Math.max(this.score, 4);
    return top - 1 - Math.floor(this.random() * Math.min(top - 1, 5));
};

Game.prototype.hasJoin = function () {
    for (var i = 0; i < W * H; i++) {
        if ((i % W < W - 1 && this.cells[i] === this.cells[i + 1]) || this.cells[i] === this.cells[i + W]) return true;
    }
    return false;
};

// Joins tile a into the touching tile b of the same number: b takes the next number, a a new tile.
Game.prototype.join = function (a, b) {
    var touching = Math.abs(Math.floor(a / W) - Math.floor(b / W)) + Math.abs(a % W - b % W) === 1;
    if (!touching || this.cells[a] !== this.cells[b]) return false;
    this.score = Math.max(this.score, ++this.cells[b]);
    this.cells[a] = this.newTile();
    this.over = !this.hasJoin();
    return true;
};

if (typeof module !== 'undefined') {
    module.exports = Game;
} else {
    (function () {
        var game = new Game(), picked = -1, muted = MUTED, audio;
        var $ = function (id) { return document.getElementById(id); };
        document.body.className = DARK ? 'dark' : '';
        document.body.innerHTML = (GUIDE ? '<p>How to play: tap a tile, then a touching tile with the same number: '
            + 'they join into the next number and a new tile comes in. Climb to 20 and beyond! '
            + 'The game ends when no two touching tiles match.</p>' : '')
            + '<div id="board"></div><p id="over">No join left <button id="again">Play again</button></p>'
            + '<p><span id="score"></span> <button id="mute"></button></p>';

        function beep(n) {
            var Context = window.AudioContext || window.webkitAudioContext;
            if (muted || !Context) return;
            audio = audio || new Context();
            var tone = audio.createOscillator(), gain = audio.createGain();
            tone.frequency.value = 220 * Math.pow(2, n / 12);
            gain.gain.value = 0.1;
            tone.connect(gain);
            gain.connect(audio.destination);
            tone.start();
            tone.stop(audio.currentTime + 0.15);
        }

        function tap(i) {
            var score = game.score;
            if (picked >= 0 && game.join(picked, i)) {
                picked = -1;
                beep(game.cells[i]);
                if (game.score > score && window.Android) Android.passScore(game.score);
            } else {
                picked = i;
            }
            draw();
        }

        function draw() {
            $('board').innerHTML = '';
            game.cells.forEach(function (n, i) {
                var tile = document.createElement('div');
                tile.className = i === picked ? 'tile picked' : 'tile';
                tile.textContent = n;
                tile.style.background = 'hsl(' + n * 60 % 360 + ',60%,' + (DARK ? 30 : 75) + '%)';
                tile.onclick = function () { tap(i); };
                $('board').appendChild(tile);
            });
            $('score').textContent = 'Score: ' + game.score;
            $('over').style.display = game.over ? 'block' : 'none';
            $('mute').textContent = muted ? 'Sound off' : 'Sound on';
        }

        $('mute').onclick = function () {
            muted = muted ? 0 : 1;
            if (window.Android) Android.passMute(muted);
            draw();
        };
        $('again').onclick = function () {
            game.restart();
            picked = -1;
            draw();
        };
        draw();
    })();
}
